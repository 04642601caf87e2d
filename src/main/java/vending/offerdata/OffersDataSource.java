package vending.offerdata;

import com.symerex.client.rest.CoreAPI;
import com.symerex.client.vending.VendingManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OffersDataSource implements DataSource2 {

    public final static Logger LOG = LoggerFactory.getLogger(VendingManager.class.getName());

    public final Object lock = new Object();

    /**
     * Stays null until the first parsed offer list is stored.
     */
    public Set<String> skus; // set of all free skus
    /**
     * Replaced wholesale by OffersParser; guard access with lock.
     */
    public Map<String, OfferWrapper> offersById = new HashMap<>();
    public CoreAPI coreApi;


    public OffersDataSource(CoreAPI coreApi) {
        this.coreApi = coreApi;
    }


}
