/*
 * Saves and loads a sequence of ints and strings as one record in a record store named by a Label,
 * through data streams over a byte array. A caller opens, reads or writes values in a fixed order,
 * then closes; reads must follow the order in which the values were written. Errors never escape:
 * reads give -1 or null, and writes, open and close give false.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class RecordStorage
{  
  /**
   * Kept for close() in write mode; every close resets it to null.
   */
  private String storeName;
  
  /**
   * Any value other than 0 or 1 makes open and close do nothing and return false.
   */
  private int mode;
  
  private DataInputStream reader;

  private DataOutputStream writer;

  private ByteArrayOutputStream buffer;
  
  // accessMode 0 reads the first record, 1 buffers data to be written on close()
  public final boolean open(Label sectionLabel, int accessMode)
  {
    boolean success = false;
    mode = accessMode;
    switch (mode) {
      case 0:
        RecordStore recordStore = null;
        ByteArrayInputStream byteInputStream = null;
        try {
          // Passing true creates a missing store, which has no records, so open then returns
          // false.
          recordStore = RecordStore.openRecordStore(sectionLabel.getValue(), true);
          if (recordStore.getNumRecords() > 0) {
            RecordEnumeration enumeration;
            if ((enumeration = recordStore.enumerateRecords(null, null, false)).hasNextElement()) {
              int recordId = enumeration.nextRecordId();
              byteInputStream = new ByteArrayInputStream(recordStore.getRecord(recordId));
              reader = new DataInputStream(byteInputStream);
              storeName = sectionLabel.getValue();
              success = true;
            }
          }
        } catch (Exception e) {
        } finally {
          // reader still works after these closes: the record bytes were copied into memory, and
          // closing a ByteArrayInputStream has no effect.
          if (byteInputStream != null) {
            try { byteInputStream.close(); } catch (IOException e) { }
          }
          if (recordStore != null) {
            try { recordStore.closeRecordStore(); } catch (RecordStoreException e) { }
          }
        }
        break;
      case 1:
        buffer = new ByteArrayOutputStream();
        writer = new DataOutputStream(buffer);
        storeName = sectionLabel.getValue();
        success = true;
        break;
    }
    return success;
  }
  
  public final boolean close()
  {
    boolean success = false;
    switch (mode) {
      case 0:
        if (reader != null) {
          try { reader.close(); success = true; } catch (Exception e) { }
          reader = null;
        }
        break;
      case 1:
        RecordStore recordStore = null;
        try {
          if (buffer != null) {
            byte[] dataBytes = buffer.toByteArray();
            recordStore = RecordStore.openRecordStore(storeName, true);
            // An empty store gets a new record; otherwise the first enumerated record is
            // overwritten, so repeated saves do not add records.
            if (recordStore.getNumRecords() == 0) {
              recordStore.addRecord(dataBytes, 0, dataBytes.length);
              success = true;
            } else {
              RecordEnumeration enumeration;
              if ((enumeration = recordStore.enumerateRecords(null, null, false)).hasNextElement()) {
                int recordId = enumeration.nextRecordId();
                recordStore.setRecord(recordId, dataBytes, 0, dataBytes.length);
                success = true;
              }
            }
          }
        } catch (Exception e) {
        } finally {
          if (recordStore != null) {
            try { recordStore.closeRecordStore(); } catch (Exception e) { }
          }
          // The streams are dropped even if saving failed, so the buffered values are lost.
          if (writer != null) {
            try { writer.close(); } catch (Exception e) { }
            writer = null;
          }
          if (buffer != null) {
            try { buffer.close(); } catch (Exception e) { }
            buffer = null;
          }
        }
        break;
    }
    storeName = null;
    return success;
  }
  
  public final int readInt()
  {
    try {
      // A stored -1 reads the same as a failure, so callers cannot tell the two apart by value.
      if (reader == null) return -1;
      return reader.readInt();
    } catch (Exception e) {
      return -1;
    }
  }

  public final Label readLabel()
  {
    try {
      if (reader == null) return null;
      return new Label(reader.readUTF());
    } catch (Exception e) {
      return null;
    }
  }

  public final boolean writeInt(int value)
  {
    try {
      if (writer == null) return false;
      writer.writeInt(value);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public final boolean writeLabel(Label label)
  {
    try {
      if (writer == null) return false;
      // writeUTF writes a two-byte length followed by modified UTF-8, the form that readUTF
      // expects.
      writer.writeUTF(label.getValue());
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
