import javax.microedition.rms.RecordStore;

/**
* Reads and writes preference values stored in record stores.
* 
*/
public final class Preferences 
{
	///// Attributes
	///////////////////////
	// Private Static Attributes
	/** Record store opened by the last read or write */
	private static RecordStore rrs = null; 
	
	///// Methods
	/////////////////////
	// Static Methods
	/** 
	* Reads a specified value
	* @param ID 
	* @return String
	*/
	public static final String readValue( String ID ) 
	{
		rrs = RecordStoreHelper.openStore( ID );
		
		// Write an empty record when the count is 1
		if( (RecordStoreHelper.recordCount( rrs ) == 1 ) )
		{
			RecordStoreHelper.writeRecord( rrs , "");
		}
		
		return RecordStoreHelper.readRecord( rrs );
	}
	
	/** 
	* Writes to the preferences
	* @param ID
	* @param Value
	*/
	public static final void writeValue( String ID, String value )
	{
		rrs = RecordStoreHelper.openStore( ID );
		String data = value;
		try
		{
			// Always overwrites record 1, the first RMS record ID. Any failure, such as record 1
			// not existing, is ignored and the value is lost. getBytes uses the platform's default
			// encoding.
			rrs.setRecord(1, data.getBytes(), 0, data.getBytes().length);
		}
		catch(Exception e)
		{
		}
	}
}
