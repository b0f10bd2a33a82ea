/*
 * Sends signed JSON entitlement requests (open, token, heartbeat and close) over HTTP and turns
 * each reply into an EmbeddedEntitlementResult. Each public call composes its configured path and
 * hands it to result. result builds a Request through fillRequest, which sets a fresh UUID
 * challenge and an HMAC-SHA1 signature keyed by secretTxt plus that challenge. getResponse sends
 * the Gson-serialized request and parses the reply, and result then checks the reply signature,
 * keyed by challenge plus secretTxt, before reading its OK/KO status. The settings are pulled in
 * created, so injection must complete before any public method is called.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpRequester;
import com.renrovo.commons.common.HttpTextRequester;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.google.gson.Gson;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

public class EmbeddedEntitlementRequestManager implements IEmbeddedEntitlementRequestManager {

    /**
     * Wire format of an outgoing call: Gson serializes these public fields under these exact
     * names, and toString feeds the debug log.
     */
    private static class Request {
        public Request(int type) {
            Type = type;
        }

        public int Type; //0=open 1=tokenoperation 2=heartbeat 3=close
        public String User = "";
        public String VideoId = "";
        public String VideoSource = "";
        public int AssetState;
        public String VideoKind = "";
        public String PlayerType = "";
        public String Other = "";
        public String Challenge = "";
        public String Signature = "";

        public String toString() {
            return "[" + Type + ", " + User + ", " + VideoId + ", " +
                    AssetState + ", " + VideoSource + ", " + VideoKind + ", " + PlayerType + ", " +
                    Other + ", " + Challenge + ", " + Signature + "]";
        }
    }

    /**
     * Wire format of the reply: fields absent from the JSON keep their "" or 0 defaults, while
     * explicit nulls are rejected by validateResponse.
     */
    private static class Response {
        public String Response = ""; // OK KO
        public int ResponseCode;

        public String Message = "";
        public String Action = "";
        public String ContentUrl = "";

        public String ActionParameters = "";

        public int HeartBeatTime;

        public String Signature = "";

        public String toString() {
            return "[" + Response + ", " + ResponseCode + ", " + Message + ", " + Action + ", " + ContentUrl + ", " + ActionParameters + ", " + HeartBeatTime + ", " + Signature + "]";
        }
    }

    /**
     * Used for both the key spec and the Mac instance; HmacSHA1 gives a 20-byte digest, which
     * becomes 40 hex characters.
     */
    private static final String algo= "HmacSHA1";

    private static final String RESPONSE_KO = "KO";
    private static final String RESPONSE_OK = "OK";

    /**
     * These codes are what the request carries in Type, and result uses them to pick the log
     * message and the failure kind.
     */
    private static final int REQUEST_TYPE_OPEN = 0;
    private static final int REQUEST_TYPE_TOKEN = 1;
    private static final int REQUEST_TYPE_HEARTBEAT = 2;
    private static final int REQUEST_TYPE_CLOSE = 3;

    // region IOC
    @IInjector.Inject
    private ISettingsProvider settings;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private ILogger logger;
    @IInjector.Inject
    private IProductLogger divaLogger;

    private EmbeddedEntitlementSettings embeddedEntitlementSettings;

    /**
     * Runs after injection; the pulled settings supply every call path, the other value and
     * secretTxt.
     */
    @SuppressWarnings("unused")
    @IInjector.InjectCompleted
    protected void created() {
        embeddedEntitlementSettings = settings.pull(EmbeddedEntitlementSettings.class);
    }

    @Override
    public EmbeddedEntitlementResult open(VideoData videoData, String userToken) {
        return result(videoData, userToken, REQUEST_TYPE_OPEN, pathComposer.compose(embeddedEntitlementSettings.entitlementCallPath));
    }

    @Override
    public EmbeddedEntitlementResult close(VideoData videoData, String userToken) {
        return result(videoData, userToken, REQUEST_TYPE_CLOSE, pathComposer.compose(embeddedEntitlementSettings.closeVideoCallPath));
    }

    @Override
    public EmbeddedEntitlementResult heartbeat(VideoData videoData, String userToken) {
        return result(videoData, userToken, REQUEST_TYPE_HEARTBEAT, pathComposer.compose(embeddedEntitlementSettings.heartBeatCallPath));
    }

    @Override
    public EmbeddedEntitlementResult token(VideoData videoData, String userToken) {
        return result(videoData, userToken, REQUEST_TYPE_TOKEN, pathComposer.compose(embeddedEntitlementSettings.processingUrlCallPath));
    }

    /**
     * Runs one round trip. It reports code 22 when no parsed reply exists and 21 when the reply
     * signature does not match; otherwise it uses the server's own ResponseCode and Message.
     * Example: a KO reply with a valid signature and ResponseCode 5 yields Fail with code 5, or
     * TokenFail for a token call.
     */
    private EmbeddedEntitlementResult result(VideoData videoData, String userToken, int requestType, String url) {
        final Request request = fillRequest(videoData, userToken, new Request(requestType));
        final Exceptional<Response> responseEx = getResponse(request, url);
        final EmbeddedEntitlementResult result;
        // No value means the HTTP call failed or the body did not parse or validate; each type
        // logs which setting holds the failing URL.
        if(!responseEx.hasValue()) {
            switch (requestType) {
                case REQUEST_TYPE_OPEN:
                    divaLogger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the entitlement check URL '" + url + "' (defined in configuration entitlementCheck/entitlementCallPath)", "error", "ENTITLEMENT");
                    break;
                case REQUEST_TYPE_TOKEN:
                    divaLogger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the external URL processing call '" + url + "' (defined in configuration  entitlementCheck/processingUrlCallPath)", "error", "ENTITLEMENT");
                    break;
                case REQUEST_TYPE_HEARTBEAT:
                    divaLogger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the heartbeat call '" + url + "' (defined in configuration  entitlementCheck/heartBeatCallPath)", "error", "ENTITLEMENT");
                    break;
                case REQUEST_TYPE_CLOSE:
                    divaLogger.deliverLog(LoggingLevel.STANDARD, "Error connecting to the close call '" + url + "' (defined in configuration  entitlementCheck/closeVideoCallPath)", "error", "ENTITLEMENT");
                    break;
            }
            result = EmbeddedEntitlementResult.Fail(
                    new EmbeddedEntitlementFailure(
                            "HTTP request failed", 22, videoData.videoid, "", ""));
        }
        else {
	        Response response = responseEx.value();
	        // The token call logs success and the returned URL before the signature has been
	        // checked.
	        switch (requestType) {
	            case REQUEST_TYPE_TOKEN:
	                divaLogger.deliverLog(LoggingLevel.STANDARD, "Server-side URL processing call succeeded", "info", "ENTITLEMENT");
	                divaLogger.deliverLog(LoggingLevel.VERBOSE, "Server-side returned URL: " + response.ContentUrl, "info", "ENTITLEMENT");
	                break;
	        }
	
	        // The signature is checked before the Response status, so a mis-signed KO reports code
	        // 21 rather than the server's message.
	        if(!checkSignature(request, response)) {
	            result = EmbeddedEntitlementResult.Fail(
	                    new EmbeddedEntitlementFailure(
	                            "signature check failed", 21, videoData.videoid, "", ""));
	        }
	        else if (!response.Response.equals(RESPONSE_OK)) {
	            // Only the token call maps a KO to TokenFail, which carries "tokenFail" as its
	            // video source.
	            if(requestType == REQUEST_TYPE_TOKEN) {
	                result = EmbeddedEntitlementResult.TokenFail(
	                        new EmbeddedEntitlementFailure(
	                                response.Message, response.ResponseCode, videoData.videoid, response.Action, response.ActionParameters));
	            } else {
	                result = EmbeddedEntitlementResult.Fail(
	                        new EmbeddedEntitlementFailure(
	                                response.Message, response.ResponseCode, videoData.videoid, response.Action, response.ActionParameters));
	            }
	        }
	        else {
	            // HeartBeatTime passes through Success, which multiplies it by 1000.
	            result = EmbeddedEntitlementResult.Success(response.ContentUrl, response.HeartBeatTime);
	        }
        }
        return result;
    }

    /**
     * Builds a new requester for each call with 60000 ms connect and read timeouts; a transport
     * error is rewrapped as a wrong Exceptional holding the same exception.
     */
    private Exceptional<Response> getResponse(Request request, String url){
        final HttpRequester<String,String> requester = new HttpTextRequester();
        requester.setConnectionTimeout(60000);
        requester.setReadTimeout(60000);
    	final Exceptional<String> response = requester.getContent(pathComposer.compose(url), serializeRequest(request));
    	return  !response.hasValue() ? Exceptional.wrong(response.exception()) : deserializeResponse(response.value());

    }

    private String serializeRequest(Request request) {
        Gson gson = new Gson();
        return gson.toJson(request);
    }

    private Exceptional<Response> deserializeResponse(String response) {
    	Exceptional<Response> exceptional;
        try {
            Gson gson = new Gson();
            // Anything after the last closing brace is dropped before parsing, so
            // '{"Response":"OK"}' followed by trailing text parses as just the object; a body with
            // no brace is parsed as it is.
            final int lastBraceIdx = response.lastIndexOf('}');
            final Response rsp = gson.fromJson(lastBraceIdx>=0 ? response.substring(0, lastBraceIdx+1) : response, Response.class);
            if(!validateResponse(rsp))
            	throw new Exception("invalid response format, null fields present");
           
            logger.debug("RSP: " + rsp);
            exceptional = Exceptional.right(rsp);
        }
        catch (Exception ex) {
        	exceptional =  Exceptional.wrong(ex);
        }
        
        return exceptional;
    }
    
    /**
     * Rejects only String fields set to null; the int fields cannot be null and are not checked.
     */
    private boolean validateResponse(Response response){
    	return !(response.Action == null 
    		|| response.ContentUrl==null
    		|| response.Message==null
    		|| response.ActionParameters==null
    		|| response.Response==null
    		|| response.Signature==null);
    }

    /**
     * Compares ignoring case because generateSignature emits uppercase hex.
     */
    private boolean checkSignature(Request request, Response response) {
        final String signature = generateResponseSignature(request, response);
        return signature.equalsIgnoreCase(response.Signature);
    }

    /**
     * The signature must be computed last, after every signed field including Challenge and
     * VideoSource is set; the Signature field is not part of the signed data.
     */
    private Request fillRequest(VideoData videoData, String userToken, Request request) {
        request.User = userToken;
        request.VideoId = videoData.videoid;
        request.AssetState = videoData.assetState;
        request.VideoKind = videoData.kind;
        request.PlayerType = pathComposer.getEntry("p.Platform");
        request.Other = pathComposer.compose(embeddedEntitlementSettings.other);
        request.Challenge = generateChallenge();
        request.VideoSource = videoData.videosource;
        request.Signature = generateRequestSignature(request);

        logger.debug("REQ: " + request);

        return request;
    }

    /**
     * A new random challenge per request goes into both keys, so a reply signed with another
     * request's challenge fails checkSignature.
     */
    private String generateChallenge() {
        return UUID.randomUUID().toString();
    }

    /**
     * Concatenates the fields in a fixed order with no separators, and the server must reproduce
     * that order; Type and AssetState are appended as decimal text, e.g. Type 2 and AssetState 1
     * add "2" and "1".
     */
    private String generateRequestSignature(Request request) {
        return generateSignature(
                request.Type + request.User + request.VideoId + request.AssetState + request.VideoSource + request.VideoKind + request.PlayerType + request.Challenge + request.Other,
                getRequestKey(request.Challenge));
    }

    /**
     * Signs the response fields in their own fixed order, leaving out Signature, with a key that
     * puts the challenge before the secret.
     */
    private String generateResponseSignature(Request request, Response response) {
        return generateSignature(
                response.Response + response.ResponseCode + response.Message + response.Action + response.ContentUrl + response.HeartBeatTime + response.ActionParameters,
                getResponseKey(request.Challenge));
    }

    /**
     * Returns the HMAC as uppercase hex; any JCA error is rethrown unchecked, so it escapes result
     * instead of becoming a Fail.
     */
    private String generateSignature(String data, byte[] key) {

        StringBuilder result = new StringBuilder();
        // get an hmac_sha1 key from the raw key bytes
        SecretKeySpec signingKey = new SecretKeySpec(key, algo);

        // get an hmac_sha1 Mac instance and initialize with the signing key
        Mac mac;
        try {
            mac = Mac.getInstance(algo);
            mac.init(signingKey);
            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(data.getBytes());
            // convert raw bytes to Hex
            for (byte b : rawHmac)
                result.append(String.format("%02X", b));
        } catch (Exception e) {
            throw new RuntimeException("unexpected exception while generating signature", e);
        }

        return result.toString();
    }

    /**
     * The request key is secretTxt followed by the challenge, UTF-8 encoded; the response key uses
     * the reverse order.
     */
    private byte[] getRequestKey(String challenge) {
        return EncodingUtils.getBytes(embeddedEntitlementSettings.secretTxt + challenge, "UTF-8");
    }

    private byte[] getResponseKey(String challenge) {
        return EncodingUtils.getBytes(challenge + embeddedEntitlementSettings.secretTxt, "UTF-8");
    }

}
