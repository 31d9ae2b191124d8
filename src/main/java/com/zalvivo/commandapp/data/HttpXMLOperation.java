/*
 * Runs an HTTP request through the base operation, then unescapes the response body and parses it
 * into the requested XML type, recording an error type when either step fails. An optional save
 * process runs inside execute once the parse succeeds. The caller's callback runs only when
 * performCallback is invoked, and it receives the parsed result. When storeLog is set, request
 * failures are recorded through SyncInfo.
 */
package com.zalvivo.commandapp.data;

import android.util.Log;

import com.zalvivo.commandapp.database.SyncInfo;
import com.zalvivo.commandapp.gc.data.http.AbstractHttpOperation;
import com.zalvivo.commandapp.gc.data.http.ErrorType;
import com.zalvivo.commandapp.gc.data.http.IHttpCallback;
import com.zalvivo.commandapp.gc.data.http.IHttpErrorHandler;
import com.zalvivo.commandapp.gc.xml.IXMLObject;
import com.zalvivo.commandapp.util.XMLParser;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpXMLOperation<T extends IXMLObject> extends AbstractHttpOperation {
    private Class<T> xmlClass;
    private T xmlResult;
    private IHttpCallback<T> callback;
    private String action;
    private IHttpCallback<T> saveProcess;
    private boolean storeLog;

    public HttpXMLOperation(HttpClient client, HttpUriRequest request, Class<T> resultClass,
            String actionName, IHttpCallback<T> callback, IHttpErrorHandler errorCallback, boolean blocking) {
        super(client, request, errorCallback, blocking);
        this.xmlClass = resultClass;
        this.action = actionName;
        this.callback = callback;
    }

    @Override
    public void execute() {
        super.execute(); //execute request itself.
        if (!errorOccurred()) {
            //parse XML
            try {
                String result = getResult();
                // The whole body is unescaped before parsing, so entity-escaped XML inside the
                // response becomes real markup for the parser.
                result = StringEscapeUtils.unescapeXml(result); //unescape the XML.

                xmlResult = XMLParser.fromXML(result, xmlClass, action);
                // A null parse result becomes a RESPONSE error and is recorded whatever storeLog
                // says, whereas a thrown exception becomes a PARSE error and is only logged.
                if (xmlResult == null) {
                    setErrorOccurred(ErrorType.RESPONSE); //parse error
                    SyncInfo.saveError("XML Parse Error.");
                } else if (saveProcess != null) {
                    saveProcess.callback(xmlResult); //save result to database, etc.
                }

            } catch (Exception ex) {
                Log.e("ERROR", "Error parsing XML Result for Class: " + (xmlClass == null ? "null" : xmlClass.getName()), ex);
                setErrorOccurred(ErrorType.PARSE);
            }

        } else if (storeLog) {
            // Any error other than a connection error is treated as having a response with a
            // status line to report.
            if (getErrorType() == ErrorType.CONNECTION) {
                SyncInfo.saveError("No response received.");
            } else {
                SyncInfo.saveError("Bad status code: " + getResponse().getStatusLine().getStatusCode());
            }
        }
    }

    public void setSaveProcess(IHttpCallback<T> callback) {
        this.saveProcess = callback;
    }

    public void setStoreLog(boolean store) {
        this.storeLog = store;
    }


    @Override
    public void performCallback() {
        // xmlResult stays null when the request or the parse failed, so the callback then receives
        // null.
        performCallback(xmlResult);
    }

    public void performCallback(T result) {
        if (callback != null) {
            callback.callback(result);
        }
    }


}
