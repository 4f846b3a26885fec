/*
 * Keeps an in-memory list of timeline objects, each identified both by type plus object id and by
 * type plus source id. Single new objects go to the front and batches are appended at the end.
 * Before an object is added, one already present with the same type and object id is removed,
 * matched by type and source id. Lookups are linear scans, and the list holds only what was stored
 * since the instance was created.
 */
package com.dranotra.mobile.app.data;

import com.dranotra.mobile.app.data.model.common.FAObjectType;
import com.dranotra.mobile.app.data.model.timeline.FAObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FAObjectStore {

  private List<FAObject> objects = new ArrayList<>();

  /**
   * Results follow the order of ids and include every stored object matching each id, so
   * duplicates in either list repeat in the output.
   */
  public List<FAObject> retrieveObjectsByObjectId(List<String> ids) {
    List<FAObject> objects = new ArrayList<>();
    for (String objectId : ids) {
      for (FAObject object : this.objects) {
        if (object.getObjectId().equals(objectId)) {
          objects.add(object);
        }
      }
    }
    return objects;
  }

  public FAObject retrieveObjectBySourceId(List<FAObjectType> objectTypes, String sourceId) {
    FAObject result = null;
    // The scan runs to the end, so when several objects match, the last one in the list wins.
    for (FAObject object : this.objects) {
      if (objectTypes.contains(object.getFAObjectType()) && object.getSourceId().equals(sourceId)) {
        result = object;
      }
    }
    return result;
  }

  public void storeNewCreatedObject(FAObject faObject) {
    // Presence is tested by object id but removal matches type and source id, so the removed entry
    // is the first with the same type and source id.
    if (this.hasObjectWithObjectId(faObject.getFAObjectType(), faObject.getObjectId())) {
      this.removeObjectBySourceId(faObject.getFAObjectType(), faObject.getSourceId());
    }
    // Index 0 puts the newest object first.
    this.objects.add(0, faObject);
  }

  public void storeObjects(List<FAObject> objects) {
    for (FAObject object : objects) {
      if (this.hasObjectWithObjectId(object.getFAObjectType(), object.getObjectId())) {
        this.removeObjectBySourceId(object.getFAObjectType(), object.getSourceId());
        this.objects.add(object);
      } else {
        this.objects.add(object);
      }
    }
  }

  public void removeObjectBySourceId(FAObjectType faObjectType, String sourceId) {
    for (FAObject object : this.objects) {
      if (sourceId.equals(object.getSourceId()) && faObjectType.equals(object.getFAObjectType())) {
        // The break is required: removing from the list inside a for-each and then continuing
        // would throw ConcurrentModificationException, so only the first match is removed.
        this.objects.remove(object);
        break;
      }
    }
  }

  public Boolean hasObjectWithObjectId(FAObjectType faObjectType, String objectId) {
    Boolean result = false;
    for (FAObject object : this.objects) {
      // Null objects and objects without a type are skipped instead of failing the scan.
      if (object != null &&
          object.getFAObjectType() != null &&
          object.getFAObjectType().equals(faObjectType) &&
          object.getObjectId().equals(objectId)) {
        result = true;
      }
    }
    return result;
  }

  public Boolean hasObjectWithSourceId(FAObjectType faObjectType, String sourceId) {
    Boolean result = false;
    for (FAObject object : this.objects) {
      if (object.getFAObjectType().equals(faObjectType) && object.getSourceId().equals(sourceId)) {
        result = true;
      }
    }
    return result;
  }

  public void addObjectToStore(FAObject faObject) {
    // Unlike storeNewCreatedObject, this keeps an existing object with the same type and object id
    // and drops the new one.
    if (!this.hasObjectWithObjectId(faObject.getFAObjectType(), faObject.getObjectId())) {
      this.objects.add(0, faObject);
    }
  }

  public void setMediaFilesFinished(FAObject faObject) {
    // Expects a stored object with the same type and source id; the stored object is marked
    // complete, not the argument.
    FAObject localObject = this.retrieveObjectBySourceId(Collections.singletonList(faObject.getFAObjectType()), faObject.getSourceId());

    localObject.setMediaCompleted();
  }
}
