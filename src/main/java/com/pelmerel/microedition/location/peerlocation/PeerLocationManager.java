package com.pelmerel.microedition.location.peerlocation;

import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.services.ServiceException;

import unnamed.SmsLocationHandler;

/**
* PeerLocationManager class provides the functionality of : Requesting the peer's location ,
* sending your own current location to the Peer, registering and un-registering the listeners
* through which the request are received.
* 
* @see com.pelmerel.microedition.location.Coordinates
*
*
*
*/

public class PeerLocationManager {
	
	private static PeerLocationManager instance=null;
	
	/**
	 * Constant for the method type <code>METHOD_TYPE_SMS</code>.
	 */
    public  static final int METHOD_TYPE_SMS   = 0;
    
    /**
	 * Constant for the method type <code>METHOD_TYPE_SUPL</code>.
	 */
    public  static final int METHOD_TYPE_SUPL  = 1;
	
	
	
	private PeerLocationManager()
	{
		//private constructor.
	}
	public static synchronized PeerLocationManager getInstance()
	{
		if(instance==null)
			instance=new PeerLocationManager();
		return instance;
	}
	
	/**
     *  This method when called by the user requests the peer's own
     *  current location.
     *  <p>The return type is void ? because any request to a peer is not guaranteed to result in
     *  an actual response from the peer. In fact, it may result in an exception.
     *  Responses are fired to the <code>MSIDLocationListener</code> registered.
     * 
     * @param msid -Mobile identifier of the peer.
     * @param peerMsgText-Initial Text message which is  sent to the peer from location requestor.
     * @param methodType-the method of transport for the peer-to-peer protocol; only the constant value
     * <code>METHOD_TYPE_SMS</code> is supported. 
     * @param showMessages whether the outcome of sending is shown to the user in an alert.
     * @throws java.lang.IllegalArgumentException<p>
     * when passed <code>MSID</code> value is NULL, or the method type or MSID type is not supported</p>
     * @throws com.pelmerel.microedition.location.services.ServiceException<p> if the request cannot be sent.</p>
     */
	 
	public void requestPeerLocation(MSID msid,String peerMsgText,int methodType,boolean showMessages)
	throws ServiceException
	{
		if(msid==null)
			throw new IllegalArgumentException();
		if(methodType!=METHOD_TYPE_SMS)
			throw new IllegalArgumentException("MethodType not supported.");
		// Only MSID type 0 is supported; any other type is rejected after the method type check.
		if(msid.getType()==0)
		{
		    SmsLocationHandler.getInstance().sendLocationRequest(msid,peerMsgText,showMessages);
		}
		else
			throw new IllegalArgumentException("Given MSID type not supported.");
		
		
	}
	/**
	* Send a  peer location message to the MSID User.
	* <p>Successful transmission does not imply that the peer
	* has received the message.
	* @param msid <code>MSID</code> of the peer to which the message is sent.
	* @param locationCoordinates  the coordinates that you want to send to the peer.
	* @param message text message to the user
	* @param methodType peer to peer call protocol 
	* @param showMessages whether the outcome of sending is shown
	* to the user in an alert
	* @throws com.pelmerel.microedition.location.services.ServiceException <p>if the message cannot be sent.</p>
	*/
	public void sendLocationMessage(MSID msid,Coordinates locationCoordinates,
		String message, int methodType, boolean showMessages) throws ServiceException
		{
		 // Unlike requestPeerLocation, a null msid is not checked here and fails when its type is
		 // read.
		 if (methodType != METHOD_TYPE_SMS) {
		      throw new IllegalArgumentException("MethodType not supported.");
		    }  
		if(msid.getType()==0)
		{
		  // The message is stamped with the current system time when sent.
		  SmsLocationHandler.getInstance().sendLocation(msid,locationCoordinates,System.currentTimeMillis(),message,showMessages) ;
		 }
		else
			throw new IllegalArgumentException("Given MSID type not supported.");
  }

	
	/**
	* Registers the MSIDLocationListener for receiving the peer based 
	* location responses.
	* @param listener reference of MSIDLocationListener 
	* @param methodType the method of transport for the
	* peer-to-peer protocol in this case the constant value
	* <code>METHOD_TYPE_SMS</code> is defined .
	* @throws java.lang.IllegalArgumentException thrown when the passed listener reference is NULL
	* <p>
	* @throws com.pelmerel.microedition.location.services.ServiceException
	*/
	public void registerPeerLocationListener (
	                    MSIDLocationListener listener,
	                    int methodType) throws ServiceException
	{
		// if Passing listener is NULL then Throw IllegalArgumentException
		if(listener==null)
			throw new IllegalArgumentException();
		// Only the SMS method is accepted; any other value is rejected.
		if(methodType==METHOD_TYPE_SMS)
		{
			SmsLocationHandler.getInstance().addListener(listener);
		}
		else
			throw new IllegalArgumentException("MethodType not supported.");
	}

	/**
	* UnRegisters the MSIDLocationListener. 
	* @param msidListener  reference of MSIDLocationListener
	* @param methodType the method of transport for the	peer-to-peer protocol
	* Only value METHOD_TYPE_SMS is valid.
	* @throws IllegalArgumentExcepion
	* <p>
	* @throws ServiceException
	*/
	public void unregisterPeerLocationListener
	          (MSIDLocationListener msidListener,int methodType)	throws ServiceException
	{
		// If the passed listener is null throws IllegalArgumentException
		if(msidListener==null)
				throw new IllegalArgumentException();
		// Mirrors registration: only listeners added through the SMS method can be removed here.
		if(methodType==METHOD_TYPE_SMS)
		{
			SmsLocationHandler.getInstance().removeListener(msidListener);
		}
		else
			throw new IllegalArgumentException("MethodType not supported.");
	}

	

}
