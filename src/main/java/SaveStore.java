import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore {
	byte[] memory = new byte[300000];
    private ByteArrayOutputStream writeBuffer;
    private ByteArrayInputStream readBuffer;
	private int offset = 0;

    public SaveStore() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("machine_RS", true);

            if (recordStore.getNumRecords() == 0 ) {
                recordStore.closeRecordStore();
                return;
            }

            try {
            	byte[] memoryRecord = recordStore.getRecord(1);
                // The stored record fills the image from index 0, matching save, which persists
                // only offset-0 writes.
                System.arraycopy(memoryRecord, 0, memory, 0, memoryRecord.length);
            } catch (RecordStoreException e1) {
            	System.out.println("err2: "+ e1.getMessage());
    		}
            recordStore.closeRecordStore();
        } catch (Exception e) {
        	System.out.println("err: "+ e.getMessage());
        }
    }

    /**
     * 设置所有参数后，调用
     *
     *@return 输入流
     */
    public final DataInputStream openInput(String locator) {
    	if (locator.startsWith("scratchpad:///0")) {
    		offset = 0;
    		if (locator.indexOf("=") != -1)
    			offset = Integer.parseInt(locator.substring(locator.indexOf("=")+1));
    		// The stream's end is capped at the end of the array, so reading from offset runs to
    		// the last byte of memory.
    		readBuffer = new ByteArrayInputStream(memory, offset, memory.length);
			return new DataInputStream(readBuffer);
    	}
    	return null;
    }

    /**
     * 设置所有连接参数后，调用
     *
     * @return 输出流
     */
    public final DataOutputStream openOutput(String locator) {
    	if (locator.startsWith("scratchpad:///0")) {
    		offset = 0;
    		if (locator.indexOf("=") != -1)
    			offset = Integer.parseInt(locator.substring(locator.indexOf("=")+1));
			writeBuffer = new ByteArrayOutputStream();
			return new DataOutputStream(writeBuffer);
    	}
    	return null;
    }
    
    public final void save() {
        System.arraycopy(writeBuffer.toByteArray(), 0, memory, offset, writeBuffer.size());
        if (offset == 0) {
	    	RecordStore recordStore = null;
	    	try {
				recordStore = RecordStore.openRecordStore("machine_RS", true);
				byte[] mem = writeBuffer.toByteArray();
				// The store keeps a single record: it is added on the first save and overwritten
				// as record 1 afterwards, holding only this write's bytes.
				if(recordStore.getNumRecords()==0){
					recordStore.addRecord(mem, 0, mem.length);
				}else{
					recordStore.setRecord(1, mem, 0, mem.length);
				}
	        } catch (Exception e1) {
	        	System.out.println("err:save recordstore");
	        } finally {
	        	// Closed also when adding or setting the record failed.
	        	try {
	        		if (recordStore != null)
	        			recordStore.closeRecordStore();
	        	} catch (Exception e2) {
	        	}
	        }
        }
		// Because the buffer is cleared, each save needs a fresh openOutput before it.
		writeBuffer = null;
    }
}
