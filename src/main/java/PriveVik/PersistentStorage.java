package PriveVik;

import javax.microedition.rms.RecordStore;

/**
 * Keeps strings in the phone's record stores.
 */
public class PersistentStorage{

    /**
     * Tell whether a record store exists.
     * 
     * @param sStoreName Name of the record store
     * @return True when the store exists
     */
    public boolean IsRecordStoreExist(String sStoreName){
        // listRecordStores gives null when the suite owns no store at all.
        String[] sAryStoreName = RecordStore.listRecordStores();
        
        if(sAryStoreName != null){
            for(int i = 0; i < sAryStoreName.length; i++){
                if(sAryStoreName[i].equals(sStoreName)){
                    return (true);
                }
            }
        }
        
        return (false);
    }

    /**
     * Create an empty record store.
     * 
     * @param sStoreName Name of the record store
     */
    public void CreateNewRecordStore(String sStoreName){
        try{
            // Opening with create and closing at once makes the store; an existing store is left
            // as it is.
            RecordStore.openRecordStore(sStoreName, true).closeRecordStore();
        }
        catch(Exception e){
            // Any failure is dropped, so the store may still be missing afterwards.
            ;
        }
        
        return;
    }

    /**
     * Add a string as the next record of a store.
     * 
     * @param sStoreName Name of the record store
     * @param sData The string to keep
     * @param iCreateIfNecessary 1 creates the store when it does not exist
     */
    public void AddRecord(String sStoreName, String sData, int iCreateIfNecessary){
        try{
            // Unless the flag is 1, a missing store throws here and the record is not added.
            RecordStore RS = RecordStore.openRecordStore(sStoreName, iCreateIfNecessary == 1);
            // getBytes uses the platform's default encoding, as does new String in ReadRecord, so
            // a string reads back as written.
            byte[] bAryData = sData.getBytes();
            RS.addRecord(bAryData, 0, bAryData.length);
            RS.closeRecordStore();
        }
        catch(Exception e){
            ;
        }
        
        return;
    }

    /**
     * Overwrite a record of a store with a string.
     * 
     * @param sStoreName Name of the record store
     * @param iRecordID Record ID, from 1
     * @param sData The string to keep
     * @param iCreateIfNecessary 1 creates the store when it does not exist
     */
    public void UpdateRecord(String sStoreName, int iRecordID, String sData, int iCreateIfNecessary){
        try{
            RecordStore RS = RecordStore.openRecordStore(sStoreName, iCreateIfNecessary == 1);
            byte[] bAryData = sData.getBytes();
            // setRecord never adds a record: an ID that does not exist throws and nothing is
            // written.
            RS.setRecord(iRecordID, bAryData, 0, bAryData.length);
            RS.closeRecordStore();
        }
        catch(Exception e){
            ;
        }
        
        return;
    }

    /**
     * Read a record of a store as a string.
     * 
     * @param sStoreName Name of the record store
     * @param iRecordID Record ID, from 1
     * @param iCreateIfNecessary 1 creates the store when it does not exist
     * @return The record, or null when it cannot be read
     */
    public String ReadRecord(String sStoreName, int iRecordID, int iCreateIfNecessary){
        String sReturn = null;
        
        try{
            RecordStore RS = RecordStore.openRecordStore(sStoreName, iCreateIfNecessary == 1);
            // Any failure, such as a missing store or ID, leaves sReturn null.
            sReturn = new String(RS.getRecord(iRecordID));
            RS.closeRecordStore();
        }
        catch(Exception e){
            ;
        }
        
        return (sReturn);
    }

}
