/*
 * Builds XML POST requests for named server actions against one command endpoint and queues each
 * as an HttpXMLOperation on a shared OperationQueue. One instance is shared through initialize and
 * getInstance, and the login state lives in the AccountManager. Each request method reads the
 * current authorization and base URL when it builds its post, so later changes affect only later
 * requests. Blocking requests are often followed at once by an EmptyOperation on the same queue.
 */
package com.zalvivo.commandapp.data;

import com.zalvivo.commandapp.account.AccountManager;
import com.zalvivo.commandapp.data.responses.AssignmentSaveResponse;
import com.zalvivo.commandapp.data.responses.IncidentSaveResponse;
import com.zalvivo.commandapp.data.responses.LoginResponse;
import com.zalvivo.commandapp.data.responses.PhotoResponse;
import com.zalvivo.commandapp.data.responses.StatusAssetsResponse;
import com.zalvivo.commandapp.data.responses.StatusEventResponse;
import com.zalvivo.commandapp.data.responses.TransactionSaveResponse;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.Assign;
import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.database.model.Sector;
import com.zalvivo.commandapp.database.model.Transaction;
import com.zalvivo.commandapp.gc.data.EmptyOperation;
import com.zalvivo.commandapp.gc.data.OperationQueue;
import com.zalvivo.commandapp.gc.data.http.Authorization;
import com.zalvivo.commandapp.gc.data.http.HttpFactory;
import com.zalvivo.commandapp.gc.data.http.IHttpCallback;
import com.zalvivo.commandapp.gc.data.http.IHttpErrorHandler;
import com.zalvivo.commandapp.gc.xml.XMLListObject;
import com.zalvivo.commandapp.gc.xml.XMLPropertyParser;
import com.zalvivo.commandapp.image.ImageProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class HttpConnectionManager {
    private static HttpConnectionManager instance = null;
    /**
     * Returns null until initialize has run, and a later initialize replaces the shared instance.
     */
    public static HttpConnectionManager getInstance() {
        return instance;
    }
    public static void initialize(OperationQueue queue, HttpClient httpClient, AccountManager account, String url) {
        instance = new HttpConnectionManager(queue, httpClient, account, url);
    }

    private final OperationQueue queue;
    private final HttpClient httpClient;
    private String baseUrl;
    private AccountManager account;

    public HttpConnectionManager(OperationQueue queue, HttpClient httpClient, AccountManager account, String url) {
        this.queue = queue;
        this.httpClient = httpClient;
        this.baseUrl = url;
        this.account = account;
    }

    /**
     * Drops the stored authorization and then discards every operation still waiting in the queue.
     */
    public void logout() {
        setAuthorization(null);
        queue.removeAllOperations();
    }

    public void setAuthorization(Authorization auth) {
        if (auth != null) {
            account.saveAuthorization(auth);
        } else {
            account.removeAuthorization();
        }
    }

    public Authorization getAuthorization() {
        return account.getAuthorization();
    }

    public boolean isAuthorized() {
        Authorization auth = getAuthorization();
        // A missing authorization and an expired one both count as not authorized.
        return auth != null && !auth.isExpired();
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    protected static final String COMMAND_URL = "/EEMSAppWebService/Command.asmx";
    private String getCommandUrl() {
        // Plain concatenation with no separator check, so a base URL ending in a slash yields a
        // double slash before the path.
        return baseUrl + COMMAND_URL;
    }

    /**
     * Default mechanism to sign in to server.
     */
    public void login(String username, String password, final IHttpCallback<LoginResponse> callback, final IHttpErrorHandler errorHandler) {
        // Builds a fresh Authorization from the credentials, with 0 as its third argument, instead
        // of using the stored one; nothing here saves it, so storing it is left to a separate
        // setAuthorization call.
        Authorization auth = new Authorization(username, password, Long.valueOf(0));
        String action = "spAppLogon";
        HttpPost post = HttpFactory.createXMLPost(getCommandUrl(), action, new HashMap<String, String>(), auth);
        queue.addOperation(new HttpXMLOperation<>(httpClient, post, LoginResponse.class, action, callback, errorHandler, true));
    }

    public void getPhoto(final Long idWid, final IHttpCallback<PhotoResponse> callback, final IHttpErrorHandler errorHandler) {
        final String action = "GetPhoto";
        // The id is concatenated with an empty string, so a null id is sent as the text "null".
        Map<String, String> params = createParams("IDWID", "" + idWid);

        HttpPost post = HttpFactory.createXMLPost(getCommandUrl(), action, params, getAuthorization());
        // The image provider always gets the bitmap, but the download-list entry is deleted and
        // the result forwarded only when the caller supplied a callback.
        HttpXMLOperation<PhotoResponse> op = new HttpXMLOperation<PhotoResponse>(httpClient, post, PhotoResponse.class, action, new IHttpCallback<PhotoResponse>() {
            @Override
            public void callback(PhotoResponse response) {
                ImageProvider.imageRetrieved(idWid, response.getBitmap());
                if (callback != null) {
                    Database.instance().deletePhotoFromDownloadList(idWid);
                    callback.callback(response);
                }
            }
        }, errorHandler, false);
        // Runs inside the operation's execute right after a successful parse, so the photo is
        // saved before any result callback.
        IHttpCallback<PhotoResponse> saveProcess = new IHttpCallback<PhotoResponse>() {
            @Override
            public void callback(PhotoResponse response) {
                Database.instance().savePhoto(idWid, response.getBitmap());
            }
        };
        op.setSaveProcess(saveProcess);
        queue.addOperation(op);
    }

    public void getStatusAssets(Long dept, String incidentName, IHttpCallback<StatusAssetsResponse> callback, IHttpErrorHandler errorHandler) {
        String action = "spAppStatusAssetsPage3";
        // dept must be non-null because toString is called on it, and Page is fixed at 0, so only
        // the first page is requested.
        Map<String, String> params = createParams("Dept", dept.toString(), "IncidName", incidentName, "Page", "0");

        HttpPost post = HttpFactory.createXMLPost(getCommandUrl(), action, params, getAuthorization());
        queue.addOperation(new HttpXMLOperation<>(httpClient, post, StatusAssetsResponse.class, action, callback, errorHandler, true));
    }

    public void getStatusEvents(Long dept, String incidentName, IHttpCallback<StatusEventResponse> callback, IHttpErrorHandler errorHandler) {
        String action = "spAppStatusEventPage3";
        Map<String, String> params = createParams("Dept", dept.toString(), "IncidName", incidentName, "Page", "0");

        HttpPost post = HttpFactory.createXMLPost(getCommandUrl(), action, params, getAuthorization());
        queue.addOperation(new HttpXMLOperation<>(httpClient, post, StatusEventResponse.class, action, callback, errorHandler, true));
    }

    /**
     * The block flag sets whether the operation blocks and also whether an EmptyOperation is
     * queued right after it.
     */
    public void sendTransaction(Transaction trans, boolean block, IHttpCallback<TransactionSaveResponse> callback, IHttpErrorHandler errorHandler) {
        String action = "spAppTransactionSave";
        Map<String, String> params = new HashMap<String, String>();
        // Required fields are put even when their values are null, while the three optional fields
        // below are left out entirely when null.
        params.put("Dept", trans.getDept() + "");
        params.put("IncidentName", trans.getIncidentName());
        params.put("SectorName", trans.getSectorName());
        params.put("AssignName", trans.getAssignName());
        params.put("IDWID", trans.getIdWid() + "");
        params.put("Time1", XMLPropertyParser.stringFromDate(trans.getTime1()));
        params.put("InOut", trans.getInOut());
        params.put("RemDevID", trans.getRemDevId());
        putIfNotNull(params, "LDept", trans.getlDept());
        putIfNotNull(params, "LocationID", trans.getLocationId());
        putIfNotNull(params, "Qty", trans.getQty());

        HttpPost post = HttpFactory.createXMLPost(getCommandUrl(), action, params, getAuthorization());
        queue.addOperation(new HttpXMLOperation<>(httpClient, post, TransactionSaveResponse.class, action, callback, errorHandler, block));
        if (block) {
            queue.addOperation(new EmptyOperation());
        }
    }

    /**
     * Unlike sendTransaction, this is always blocking and always followed by an EmptyOperation, so
     * callers cannot choose.
     */
    public void sendAssign(Assign assign, IHttpCallback<AssignmentSaveResponse> callback, IHttpErrorHandler errorHandler) {
        String action = "spAppAssignmentSave";
        Map<String, String> params = createParams("Dept", assign.getDept() + "",
                "AssignName", assign.getAssignName(),
                "AssignDur", assign.getDbFormattedDuration());

        HttpPost post = HttpFactory.createXMLPost(getCommandUrl(), action, params, getAuthorization());
        queue.addOperation(new HttpXMLOperation<>(httpClient, post, AssignmentSaveResponse.class, action, callback, errorHandler, true));
        queue.addOperation(new EmptyOperation());
    }

    public void sendIncident(Incident incident, Sector sector, IHttpCallback<IncidentSaveResponse> callback, IHttpErrorHandler errorHandler) {
        String action = "spAppIncidentSave";
        Map<String, String> params = new HashMap<String, String>();
        params.put("Dept", incident.getDept() + "");
        params.put("IncidentName", incident.getIncidentName());
        params.put("SectorName", sector.getSectorName());
        // The security level is cast to int, so it is sent as its integer value.
        params.put("SecurityLevel", (int) sector.getSecLevel() + "");

        HttpPost post = HttpFactory.createXMLPost(getCommandUrl(), action, params, getAuthorization());
        queue.addOperation(new HttpXMLOperation<>(httpClient, post, IncidentSaveResponse.class, action, callback, errorHandler, true));
        queue.addOperation(new EmptyOperation());
    }

    public <T extends XMLListObject> void getCommandAppTable(String action, Date lastSync, Class<T> returnType, IHttpCallback<T> callback, IHttpErrorHandler errorHandler) {
        // Uses blocking mode and page -1, so no Page parameter is sent.
        getCommandAppTable(action, lastSync, returnType, true, -1, callback, errorHandler);
    }

    public <T extends XMLListObject> void getCommandAppTable(String action, Date lastSync, Class<T> returnType, boolean block, int page, IHttpCallback<T> callback, IHttpErrorHandler errorHandler) {
        Map<String, String> params = createParams("SyncTime", XMLPropertyParser.stringFromDate(lastSync));
        // A negative page means unpaged; for example, page 2 adds Page=2, while -1 adds nothing.
        if (page >= 0) {
            params.put("Page", page + "");
        }

        HttpPost post = HttpFactory.createXMLPost(getCommandUrl(), action, params, getAuthorization());
        HttpXMLOperation<T> op = new HttpXMLOperation<>(httpClient, post, returnType, action, callback, errorHandler, block);
        // Only table fetches turn on storeLog, so only their connection and status failures are
        // recorded through SyncInfo.
        op.setStoreLog(true);
        queue.addOperation(op);
        if (block) {
            queue.addOperation(new EmptyOperation());
        }
    }

    /**
     * Takes alternating keys and values; for example, ("Dept","5","Page","0") gives {Dept=5,
     * Page=0}, an odd count silently gives an empty map, and a repeated key keeps its last value.
     */
    private Map<String, String> createParams(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();

        if (pairs.length % 2 == 0) {
            for (int i = 0; i < pairs.length; i += 2) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }

        return map;
    }

    private void putIfNotNull(Map<String, String> map, String key, Object o) {
        if (o != null) {
            // The value is converted by string concatenation, so a number such as Qty is sent as
            // its decimal text.
            map.put(key, o + "");
        }
    }
}
