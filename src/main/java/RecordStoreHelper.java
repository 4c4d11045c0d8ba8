import javax.microedition.rms.RecordStore;

/**
 * Record store access for Preferences. A store holds its value in record 1, which openStore
 * creates empty; failures are logged and read as empty.
 */
public final class RecordStoreHelper
{
	public static final RecordStore openStore(String name)
	{
		try
		{
			// true creates the store when it is missing.
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() == 0)
			{
				// Adds an empty record so record 1 exists for readRecord.
				store.addRecord(new byte[0], 0, 0);
			}
			return store;
		}
		catch (Exception e)
		{
			Debug.log("RecordStoreHelper: cannot open " + name + " : " + e.toString());
			// Returns null on failure, so callers must check before use.
			return null;
		}
	}

	public static final int recordCount(RecordStore store)
	{
		try
		{
			return store.getNumRecords();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** Adds a record after the existing ones; record 1 keeps the value. */
	public static final void writeRecord(RecordStore store, String value)
	{
		try
		{
			// Uses the platform's default encoding, the same one readRecord decodes with.
			byte[] data = value.getBytes();
			store.addRecord(data, 0, data.length);
		}
		catch (Exception e)
		{
			Debug.log("RecordStoreHelper: cannot write : " + e.toString());
		}
	}

	public static final String readRecord(RecordStore store)
	{
		try
		{
			byte[] data = store.getRecord(1);
			// getRecord returns null for a record with no data, which reads as "".
			return data == null ? "" : new String(data);
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
