/*
 * Keeps trace messages in a record store and shows them in a form, with commands to erase them or
 * post them over HTTP. The static trace method puts each message into a ring buffer and then moves
 * buffered messages into the store. startApp reads the stored records, newest first, into logText.
 * Exit closes the store and ends the MIDlet, and Erase deletes every record and then exits the
 * same way. Send shows a progress form and runs sendLog on a new thread. The static store is
 * shared by all of these: closeStore sets it to null, and openStore reopens it when a later call
 * needs it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class TraceMidlet extends MIDlet implements CommandListener , Runnable {

	private Command exitCommand // The exit command
	;
	private Command eraseCommand // The delete log from Record command
	;
	private Command sendCommand // The send log to Server command
	;
	private Display display // reference to display object
	;
	private static RecordStore store // default RecordStore db
	;
	private Form mainForm // The main form
	;
	private Form sendForm // Form For Sending Log 
	;
	/**
	 * When false, trace still prints to the console if that is on, but keeps nothing. The
	 * IS_TRACING property in the constructor can change it.
	 */
	public static boolean tracing = true // by default tracing is on
	;
	public static boolean traceToConsole = true // trace Output to Console
	;
	public static RingBuffer traceBuffer // Buffer to store logs
	= new RingBuffer( ( byte )60 ) // capacity of buffer
	;
	public String logText = 
			"This Record is Empty. Please use this as debugger in J2ME applications. "
				+ "use method UtilTrace.Trace(String) for logging of statements."
	;
	public TraceMidlet()
	{
	  // load preferences from application descriptor / jad file if available.
	  String value=null;
	   
	   display = Display.getDisplay( this );
	   // An absent property leaves the default in place. Any present value other than "true", in
	   // any letter case, turns the flag off.
	   try {
		value = getAppProperty( "IS_TRACING" );
	   }
	   catch ( java.lang.NullPointerException ex ) {
		value = null;
	   }
	   if ( value != null ) {
		  if ( value.equalsIgnoreCase("true") ){
			 tracing = true;
		  }
		  else {
			 tracing = false;
		  }
	   }
	  try {
	     value = getAppProperty( "TRACE_ON_CONSOLE" );
	   }
	   catch ( java.lang.NullPointerException ex ) {
		value = null;
	   }
	   if ( value != null ){
		  if (value.equalsIgnoreCase("true") ){
			 traceToConsole = true;
		  }
		  else {
			 traceToConsole = false;
		  }
	   }
	  try {
	     getAppProperty( "SERVER_IP" );
	  }
	  catch ( java.lang.NullPointerException ex ) {
	  }
    try {
       // Opening with create set to true makes the store on first run. Lower priority numbers rank
       // higher, so the menu order is Erase, Exit, then Send.
       store = RecordStore.openRecordStore("UtilTraceDB", true);// create new
       
       exitCommand         = new Command( "Exit", Command.SCREEN, 2 );
       eraseCommand       = new Command( "Erase", Command.OK, 1 );
       sendCommand          = new Command( "SndDta2Server", Command.OK, 3 );
     }
     catch(Exception e) {
     	e.printStackTrace();
     }
	}
	
	public final void startApp()
	{
	 // Starting at 1 means that with an empty store, getRecord(1) throws. The outer catch then
	 // leaves logText as just its header.
	 int id = 1; // first record id
	  
 	 mainForm     = new Form( "Util Trace" );
	
    try {
    	  // try reading from record store
    	  RecordEnumeration renum = store.enumerateRecords(null,null,false);
    	 while ( renum.hasNextElement() ) {
    	    // Example: with record ids 1, 2 and 5, id ends at 5. Records 5, 2 and 1 are appended
    	    // in that order, and the lookups for 4 and 3 throw and are skipped.
    	    id = Math.max( id, renum.nextRecordId() );
    	 }
    	 // id at this point will be the id of the newest record in database
    	 byte[] record = store.getRecord( id );
    	 logText = logText + new String(record) + "\n";
    	 // Walks backward through the older record ids, so logText is built newest first; the ids
    	 // of erased records are skipped.
    	 while ( --id > 0 ) {
    		 try {
    		     record = store.getRecord( id );
    	         logText = logText + new String(record) + "\n";
    		 } catch ( InvalidRecordIDException e ) {}
    	 }
    	 renum.destroy();
     } catch(Exception e){}
   
     	mainForm.append(logText);
     	mainForm.addCommand( exitCommand );
     	mainForm.addCommand( eraseCommand );
     	mainForm.addCommand( sendCommand );
     	mainForm.setCommandListener( this );
     	display.setCurrent( mainForm );  
 	}
	
	public final void pauseApp()
	{

	}

	public final void destroyApp( boolean unconditional )
	{

		// closeStore sets store to null, so a later trace call reopens it through openStore.
		closeStore();
	}

	public final void commandAction( Command cmd, Displayable d )
	{

		// Any command other than Exit or Send is handled as Erase.
		if ( cmd == exitCommand ) {
			destroyApp( false );
			notifyDestroyed();
		}
		else if ( cmd == sendCommand ) {
			try
			{
             sendForm     = new Form( "Sending .... " );
             display.setCurrent( sendForm );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
				
			// The upload runs on its own thread so this callback returns at once. run only calls
			// sendLog.
			new Thread( this ).start();
			
		}
		else {
			eraseRecords();
			destroyApp( false );
			notifyDestroyed();
		}
	}

	private static void eraseRecords() 
	{
	  if (!openStore()) {
	  	return;
	  }
      try {
	  	RecordEnumeration renum = store.enumerateRecords(null,null,false);
	  	// The count is read once, before anything is deleted. Each pass then takes the next id
	  	// from the same enumeration.
	  	int numRecs = renum.numRecords();
	   	for (int i = 0; i < numRecs; i++) {
	   	   int recId = renum.nextRecordId();
	   	  store.deleteRecord(recId);
	   	}
	   }
	   catch (Exception e ) {
	   	System.out.println(e);
	   	e.printStackTrace();
	   }
	}
	
	public static void trace( String msg )
	{
	   if ( traceToConsole ){
	   	  System.out.println(msg);
	   }
	   if ( !tracing ) 
	   {
	   	  return;
	   }
	    // Every message is buffered before the store is touched. The loop stops when the buffer
	    // returns null or the store cannot be opened; in that second case messages stay in the
	    // buffer for a later call. Exceptions end the drain silently.
	    traceBuffer.put( msg );
	    // Moves the buffered messages into the record store that the viewer shows.
	    try {
	       for ( Object m; openStore() && ( m = traceBuffer.take() ) != null; ) {
	          byte[] b = ( ( String ) m ).getBytes();
	          store.addRecord( b, 0, b.length );
	       }
	    } catch ( Exception e ) {}
	}
	
	private static boolean openStore() {
	 	// A store that is already open is reused and reported as open.
	 	if (store == null) {
	  		try {
	             store = RecordStore.openRecordStore("UtilTraceDB", true);// create new
	           }
	         catch(Exception e) {
		        System.out.println(e);
	    	    e.printStackTrace();
	    	    return false;
    	   	 }
    	   return true;
	 	}
	     return true;
	}
	  
	private static void closeStore() {
		if (store != null) {
			try {
		 		store.closeRecordStore();
		 		store = null;
			} catch(Exception e) {
		    	System.out.println(e);
		    	e.printStackTrace();
		    }
		}
	}
	  
	private void sendLog()
	{
		HttpConnection c = null;
		DataInputStream is = null;
		OutputStream os = null;
		byte[] b = null; 
		String url = "http://localhost:8080/LplLogger/servlet/LoggerServer";
	    // With no text, only a notice and the Exit command are shown, and no connection is made.
	    if ( logText == null ) {
	    	logText = " No Logs Available";
	        sendForm.append( "logString" );
	        sendForm.addCommand( exitCommand );
	        return;
	    }
	    else {
	       System.out.println( " logString " + this.logText );
	       b = logText.getBytes();
	    }    	
	    try {
		  c = ( HttpConnection ) Connector.open( url );
		  c.setRequestMethod( HttpConnection.POST );
		  c.setRequestProperty( "IF-Modified-Since", "10 Nov 2000 17:29:12 GMT" );
		  c.setRequestProperty( "user-agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1" );
		  c.setRequestProperty( "content-language", "en-CA" );
	 	  c.setRequestProperty( "Content-length", ""+b.length );
		  os = c.openOutputStream();
		 // Example: 600 bytes are written as 256, 256, then 88 before the break. At exactly 512
		 // bytes, the third pass writes zero bytes and breaks.
		 int offset = 0;
		  try {
		     // write the log in blocks of 256 bytes
		     for ( int i = 0; i < b.length; i++ ) {
		    	if ( b.length - offset < 256 ) {
		    	  os.write( b, offset , b.length - offset );
		    	  break;
		    	}
		    	else {
		    	  os.write( b,offset, 256 );
		    	  offset += 256;
		    	}
		     }
		    os.flush();
		    int responseCode = c.getResponseCode();
		    if ( responseCode == HttpConnection.HTTP_OK ) {
		      is = c.openDataInputStream();
		      // available() only sets the starting capacity of the buffer. The loop reads single
		      // bytes until -1, and each byte becomes one char.
		      int sz = is.available();
		      StringBuffer  bbuffer = new StringBuffer( sz );
		      int read = 0;
		      while ( true ) {
			     if ( ( read = is.read() ) != -1 ) {
				  bbuffer.append( ( char ) read );
				  System.out.println( ( char ) read );
			     }
			     else {
				  break;
			     }
		      }
		      sendForm.append( "Reply From Server" );
		      sendForm.append( "<< " + bbuffer.toString() + ">>" );
	          sendForm.addCommand( exitCommand );
	        }
 		    else {
	    	  sendForm.append( "No Data From Server .. " + c.getResponseCode() );
	          sendForm.addCommand( exitCommand );
	    	}

	        // This routes the Exit command on the send form back to commandAction.
	        sendForm.setCommandListener( this );
	        }
	       	catch ( IOException e ) {
		    e.printStackTrace();
		    showSendFailure( e );
		  }
    	  // Streams are closed only on this path; after an exception thrown earlier, the catch below
    	  // closes the connection.
    	  if ( is != null )
    	  {
    		  is.close();
    	  }
    	  if ( os != null )
    	  {
    		  os.close();
    	  }
    	  if ( c != null )
    	  {
    		  c.close();
    	  }
	    }
	    catch ( Exception ex ) {
		  // Any other failure, including one from setting up the connection, is shown on the form
		  // and closes the connection if it was opened.
		  showSendFailure( ex );
		  try { if ( c != null ) c.close(); } catch ( IOException e ) {}
	    }
        
	}

	/** Shows a failed upload on the send form, with the command to leave it. */
	private void showSendFailure( Exception e )
	{
		sendForm.append( "Sending failed: " + e );
		sendForm.addCommand( exitCommand );
		sendForm.setCommandListener( this );
	}
	 
	public final void run()
	{
   	  sendLog();
	}
}
