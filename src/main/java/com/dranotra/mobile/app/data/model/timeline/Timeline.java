package com.dranotra.mobile.app.data.model.timeline;

import java.io.Serializable;

/**
 * Payload class of the message kinds that DataType parses as a plain timeline message; nothing
 * reads its fields.
 */
public class Timeline implements Serializable {
}
