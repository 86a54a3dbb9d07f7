/*
 * Looks up landmarks for an address through a location provider's server and hands the result to a
 * listener. run builds a request from the provider's url and id properties, queues it, and blocks
 * on the request until networkRequestCompleted or notifyServiceReset wakes it. A reply with code
 * 200 is decoded into landmarks. When there are several landmarks and showChoices is set, a choice
 * list replaces the current screen, and run blocks on this object until commandAction either
 * narrows the results or leaves them unchanged. The listener then gets the results or an error,
 * unless a reset has set cancelled first.
 */
package unnamed;

import com.pelmerel.microedition.location.AddressInfo;
import com.pelmerel.microedition.location.Coordinates;
import com.pelmerel.microedition.location.Landmark;
import com.pelmerel.microedition.location.extensions.SystemConfiguration;
import com.pelmerel.microedition.location.services.ProviderInfo;
import com.pelmerel.microedition.location.services.ServiceException;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class AddressLookupTask implements NetworkRequestListener, CommandListener, ServiceResetListener {

    private AddressInfo address;
    private boolean showChoices;
    private Coordinates coordinates;
    private ServiceListener2 listener;
    private PendingRequest request;
    /**
     * Holds the decoded landmarks, and commandAction may replace it with a one-element vector
     * holding the landmark the user picked.
     */
    private Vector results;
    private List choiceList;
    private Display display;
    /**
     * Set only by notifyServiceReset; run checks it after the response wait and before each
     * listener call.
     */
    private boolean cancelled;
    private ProviderInfo providerInfo;

    /**
     * Runs on the caller's thread and can block twice. A null address returns at once without any
     * listener call.
     */
    public void run() {
        if(address == null) {
            return;
        }
        request = new PendingRequest();
        request.url = (String) providerInfo.getProperty("com.pelmerel.studio.sp.url");
        request.listener = this;
        try {
            // The id property is expected to be an Integer; a missing or differently typed value
            // throws here, and the catch below reports it as a service error.
            final int providerId = ((Integer) providerInfo.getProperty("com.pelmerel.studio.sp.id")).intValue();
            request.payload = StudioMessageCodec.encodeAddressInfoRequest(address, this.coordinates, providerId);
            RequestQueue.getInstance().enqueue(request);
            // The wait holds the request's monitor, which networkRequestCompleted and
            // notifyServiceReset also take to notify. It lasts until the response has set the
            // status or a reset has cancelled the lookup.
            synchronized(request) {
                try {
                    while(request.responseCode == 0 && !cancelled) {
                        request.wait();
                    }
                } catch(InterruptedException ex2) {
                }
            }
            if(cancelled) {
                return;
            }
            // Only a response code of 200 is treated as success; any other value is reported as a
            // network error with that number.
            if(request.responseCode == 200) {
                this.results = StudioMessageCodec.decodeLandmarks(request.response);
                if(this.results.size() > 1 && this.showChoices) {
                    this.display = SystemConfiguration.display;
                    if(this.display != null) {
                        // Kept so the screen shown before the choice list comes back once the user
                        // has answered.
                        final Displayable current = this.display.getCurrent();
                        this.showLandmarkChoices(this.results);
                        // Block until the user picks an entry or cancels.
                        synchronized(this) {
                            try {
                                this.wait();
                            } catch(InterruptedException ex3) {
                            }
                        }
                        this.display.setCurrent(current);
                    }
                }
                // After Cancel, results still holds every decoded landmark, so all of them are
                // reported. After OK, only the chosen one is reported.
                if(!cancelled && this.listener != null) {
                    this.listener.notifyServiceCompleted(this, this.results.elements());
                }
            } else if(!cancelled && this.listener != null) {
                this.listener.notifyServiceError(this, "Network error, error code:" + request.responseCode);
            }
        } catch(Exception ex) {
            if(!cancelled && this.listener != null) {
                this.listener.notifyServiceError(this, ex.toString());
            }
        }
    }

    /**
     * Appends the landmarks' address texts in result order, so a list index equals a result index,
     * which commandAction relies on. Throws ServiceException when no display is set.
     */
    private void showLandmarkChoices(final Vector vector) throws ServiceException {
        if(this.display != null) {
            this.choiceList = new List("Please choose", Choice.EXCLUSIVE);
            for(int i = 0; i < vector.size(); ++i) {
                this.choiceList.append(((Landmark) vector.elementAt(i)).getAddressInfo().toString(), null);
            }
            this.choiceList.addCommand(new Command("OK", Command.OK, 1));
            this.choiceList.addCommand(new Command("Cancel", Command.CANCEL, 1));
            this.choiceList.setCommandListener(this);
            this.display.setCurrent(this.choiceList);
            return;
        }
        throw new ServiceException();
    }

    /**
     * Ignores its argument and wakes the waiter on this task's own request. Because run's loop
     * checks responseCode again after waking, a wake before the code is set only leads to another
     * wait.
     */
    public final void networkRequestCompleted(final PendingRequest completed) {
        synchronized(request) {
            request.notify();
        }
    }

    /**
     * For OK, the selection replaces results. For example, choosing entry 2 of 4 leaves a vector
     * holding only that landmark. Cancel keeps results as they are, and both commands then release
     * run's wait on this object.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if(command.getCommandType() == Command.OK) {
            final int selectedIndex = this.choiceList.getSelectedIndex();
            final Vector results = new Vector();
            results.addElement(this.results.elementAt(selectedIndex));
            this.results = results;
        } else if(command.getCommandType() == Command.CANCEL) {}
        synchronized(this) {
            this.notify();
        }
    }

    /**
     * Sets cancelled before removing the request from the queue and waking a response wait. The
     * woken run then returns without calling the listener.
     */
    public final void notifyServiceReset() {
        this.cancelled = true;
        if(this.request != null) {
            RequestQueue.getInstance().cancelRequest(this.request);
        }
        if(this.request != null) {
            synchronized(this.request) {
                this.request.notify();
            }
        }
    }

    public AddressLookupTask(final AddressInfo address, final boolean showChoices, final Coordinates coordinates, final ServiceListener2 listener, final ProviderInfo providerInfo) {
        this.address = address;
        this.showChoices = showChoices;
        this.coordinates = coordinates;
        this.listener = listener;
        this.providerInfo = providerInfo;
    }
}
