/*
 * Builds a fixed list of host and port pairs from a system property once, in the constructor, and
 * hands it to a ConfigurableAddressProvider that answers every later call. Entries are split on
 * commas, trimmed, stripped of one leading '{' and one trailing '}', and parsed as a URI
 * authority. Entries without a port get coherence.clusterport, default 7574, and entries with no
 * host are logged and skipped.
 */
package com.norberen.es.cache.coherence;

import com.tangosol.net.AddressProvider;
import com.tangosol.net.ConfigurableAddressProvider;
import com.tangosol.util.Base;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/*
 * Address provider that reads a comma separated list of host[:port] addresses from a system property
 */
public class PropertyAddressProvider
        implements AddressProvider {
    // ----- constructors ---------------------------------------------------

    /**
     * Create a new PropertyAddressProvider from the comma separated addresses
     * held in the given system property.
     *
     * @param propertyName  the name of the system property
     */
    public PropertyAddressProvider(String propertyName) {
        // An unset property reads as empty, which splits into one empty entry that is skipped,
        // leaving the list empty.
        String propertyValue = System.getProperty(propertyName, "").trim();
        String[] addresses = propertyValue.split(",");
        String defPort = System.getProperty("coherence.clusterport", "7574");
        // A non-numeric coherence.clusterport makes parseInt throw NumberFormatException out of
        // the constructor.
        int clusterPort = Integer.parseInt(defPort);

        ArrayList<ConfigurableAddressProvider.AddressHolder> list =
            new ArrayList<ConfigurableAddressProvider.AddressHolder>();
        for (String address : addresses) {
            try {
                address = address.trim();
                if (!address.isEmpty()) {
                    if (address.startsWith("{")) {
                        // strip the surrounding braces
                        address = address.substring(1).trim();
                    }
                    if (address.endsWith("}")) {
                        address = address.substring(0, address.length()-1).trim();
                    }
                    URI uri = new URI("coh://"+address); // use a dummy url
                    String addr = uri.getHost();
                    // getHost is null when the text does not parse as a server authority; such an
                    // entry is logged and skipped just like one that throws URISyntaxException.
                    if (addr != null) {
                        int port = uri.getPort();
                        if (port < 0) {
                             port = clusterPort;
                        }
                        list.add(new ConfigurableAddressProvider.AddressHolder(addr, port));
                    } else {
                        Base.log("The PropertyAddressProvider is skipping the badly formed address: " + address);
                    }
                }
            } catch (URISyntaxException e) {
                Base.log("The PropertyAddressProvider is skipping the badly formed address: " + address);
            }
        }

        _delegate = new ConfigurableAddressProvider(list, false);
    }

    /**
     * accept and reject pass the outcome of the last address straight to the delegate.
     */
    public 	void accept() {
        _delegate.accept();
    }

    public 	void reject(Throwable eCause) {
        _delegate.reject(eCause);
    }

    // ----- AddressProvider interface --------------------------------------

    @Override
    public InetSocketAddress getNextAddress() {
        return _delegate.getNextAddress();
    }

    // ----- data members ---------------------------------------------------

    /**
     * The delegate ConfigurableAddressProvider.
     */
    private ConfigurableAddressProvider _delegate;
}
