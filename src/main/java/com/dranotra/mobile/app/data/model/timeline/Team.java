package com.dranotra.mobile.app.data.model.timeline;

import java.io.Serializable;

/**
 * Payload class of DataType's "topic" items; nothing reads its fields.
 */
public class Team implements Serializable {
}
