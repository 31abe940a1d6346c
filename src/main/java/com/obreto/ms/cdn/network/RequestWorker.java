/*
 * Runs a self-starting background loop that every 50 ms may trigger batch or snapshot requests
 * based on elapsed time, then sends the head packet of a RequestSender as an HTTP request whose
 * body is the form-encoded params. A non-empty text reply goes to ReceiveProcessor.dispatch, and
 * both the success path and the catch path call RequestSender.completeRequest with the dispatch
 * result or -1. Because the constructor calls start, both collaborators must be fully set up
 * before the worker is built.
 */
package com.obreto.ms.cdn.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Worker thread that sends the queued requests over HTTP and passes the responses on.
 */
public class RequestWorker extends Thread {
    /**
     * Its dispatch turns each non-empty reply into the result code that is passed to
     * completeRequest.
     */
    ReceiveProcessor config;
    /**
     * Supplies the head packet (packets[0]), the packet count, the held flag that pauses sending,
     * and the batch and snapshot timestamps that the two timer checks read.
     */
    RequestSender requestQueue;

    public RequestWorker(ReceiveProcessor config, RequestSender requestQueue) {
        this.config = config;
        this.requestQueue = requestQueue;
        // The fields are assigned before start, so run sees both of them set on its first pass.
        this.start();
    }

    /**
     * Sends a batch once batchCount is positive and at least 5000 ms separate now from
     * lastBatchTime, and a negative lastBatchTime turns the check off. Because of Math.abs, a
     * stored time 6000 ms in the future also counts as elapsed.
     */
    private void handleStaleSession() {
        if (requestQueue.batchCount > 0 && requestQueue.lastBatchTime >= 0L
                && Math.abs(System.currentTimeMillis() - requestQueue.lastBatchTime)
                        >= 5000L) {
            RequestQueueBuilder.sendBatchRequest(requestQueue);
        }
    }

    /**
     * Uses the same pattern with a 2000 ms gap on lastSnapshotTime and no count condition, and a
     * negative time turns it off.
     */
    private void handleIdleTimeout() {
        if (requestQueue.lastSnapshotTime >= 0L
                && Math.abs(System.currentTimeMillis() - requestQueue.lastSnapshotTime)
                        >= 2000L) {
            RequestQueueBuilder.sendSnapshotRequest(requestQueue);
        }
    }

    /**
     * Builds key, separator, URL-encoded value for each entry, with a second separator only
     * between pairs. Order follows the map's iteration order, a null value is sent as the text
     * null through String.valueOf, and an unknown charset name throws
     * UnsupportedEncodingException. A null map returns a fixed message text instead.
     */
    protected String buildQueryString(Map<String, String> parameters) throws IOException {
        StringBuilder requestBody = new StringBuilder();

        if (parameters != null) {
            Iterator<String> paramIterator = parameters.keySet().iterator();

            while (paramIterator.hasNext()) {
                String paramKey = paramIterator.next();
                requestBody.append(paramKey);
                requestBody.append(Messages.getMessage("NetCom.1"));
                requestBody.append(URLEncoder.encode(String.valueOf(parameters.get(paramKey)), Messages.getMessage("NetCom.2")));

                if (paramIterator.hasNext()) {
                    requestBody.append(Messages.getMessage("NetCom.3"));
                }
            }

            return requestBody.toString();
        }

        return Messages.getMessage("NetCom.0");
    }

    @Override
    public void run() {
        OutputStream httpOut = null;
        BufferedReader httpIn = null;
        HttpURLConnection httpConnection = null;
        int responseCode = -1;

        while (true) {
            handleStaleSession();
            handleIdleTimeout();

            // Only packets[0] is sent, and only while the queue is not held. Taking it off the
            // queue is left to completeRequest, so the same packet is seen again on each pass
            // until then.
            if (this.requestQueue.packetCount > 0 && !this.requestQueue.held) {
                RequestMessage currentRequest = this.requestQueue.packets[0];

                // A subCode of -1 keeps the current NetSession.lastSubCode.
                if (currentRequest.subCode != -1) {
                    NetSession.lastSubCode = currentRequest.subCode;
                }

                try {
                    // 1. 로그 메시지 생성
                    String logHeader = Messages.getMessage("NetCom.4") + currentRequest.code;
                    String logDetail = currentRequest.body + Messages.getMessage("NetCom.5") + currentRequest.params.toString() + Messages.getMessage("NetCom.6") + currentRequest.params.toString().length() + Messages.getMessage("NetCom.7");
                    NetworkConstants.logMessagePair(logHeader, logDetail);

                    // 2. HTTP 연결 생성 및 설정
                    URL targetUrl = new URL(currentRequest.body);
                    httpConnection = (HttpURLConnection) targetUrl.openConnection();
                    httpConnection.setRequestMethod(Messages.getMessage("NetCom.8"));
                    httpConnection.setDoInput(true);
                    httpConnection.setDoOutput(true);
                    // The connect timeout comes from each packet.
                    httpConnection.setConnectTimeout(currentRequest.timeout);

                    // 3. 요청 본문 전송
                    String queryString = buildQueryString(currentRequest.params);
                    // getOutputStream opens the connection, so the connect call below has no
                    // further effect.
                    httpOut = httpConnection.getOutputStream();
                    httpOut.write(queryString.getBytes(Messages.getMessage("NetCom.9")));
                    httpOut.flush();
                    httpOut.close();
                    // Clearing the reference after close stops the finally block from closing the
                    // stream a second time.
                    httpOut = null;

                    // 4. 연결 및 응답 스트림 열기
                    httpConnection.connect();
                    httpIn = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                    httpOut = null;

                    // 5. 응답 읽어서 StringBuilder에 누적
                    StringBuilder responseBuilder = new StringBuilder(Messages.getMessage("NetCom.10"));
                    Messages.getMessage("NetCom.11");
                    String line;

                    // readLine drops line breaks, so a reply of several lines is joined into one
                    // string.
                    while ((line = httpIn.readLine()) != null) {
                        responseBuilder.append(line);
                    }
                    httpIn.close();

                    // 6. 응답 처리
                    responseCode = -1;

                    // An empty reply skips dispatch, which leaves responseCode at -1, and the
                    // packet is completed as a failure.
                    if (responseBuilder.length() > 0) {
                        responseCode = this.config.dispatch(currentRequest, responseBuilder.toString());
                        NetworkConstants.configHost = responseBuilder.toString();
                    }

                    // 7. 결과 기록 및 요청 완료
                    String mode = Messages.getMessage("NetCom.12") + NetSession.lastSubCode + Messages.getMessage("NetCom.13") + responseCode;
                    NetworkConstants.configHost = mode;
                    // Completion runs after dispatch, so handlers see the packet before the queue
                    // moves on, and the log below shows the packetCount that remains.
                    RequestSender.completeRequest(this.requestQueue, responseCode);

                    // 8. 응답 로그
                    String logResponseHeader = Messages.getMessage("NetCom.14");
                    String resultMsg = responseCode + Messages.getMessage("NetCom.15") + this.requestQueue.packetCount + Messages.getMessage("NetCom.16");
                    NetworkConstants.logMessagePair(logResponseHeader, resultMsg);
                } catch (Exception e) {
                    // Any exception lands here, including the IOException that getInputStream
                    // throws for an HTTP error status, and the packet is still completed with -1.
                    responseCode = -1;
                    String errorMsg = Messages.getMessage("NetCom.17") + e.toString() + Messages.getMessage("NetCom.18") + currentRequest.subCode + Messages.getMessage("NetCom.19");
                    System.err.println(errorMsg);
                    RequestSender.completeRequest(this.requestQueue, responseCode);
                } finally {
                    // 정리 작업
                    if (httpOut != null) {
                        try {
                            httpOut.close();
                        } catch (Exception e1) {
                        }
                    }

                    if (httpIn != null) {
                        try {
                            httpIn.close();
                        } catch (Exception e1) {
                        }
                    }

                    // Each attempt ends with disconnect, and the locals are reset so the next
                    // packet starts with nothing left from this one.
                    httpConnection.disconnect();
                    httpOut = null;
                    httpIn = null;
                    responseCode = -1;
                }
            }

            try {
				// The 50 ms sleep spaces out the polling; an interrupt is swallowed, so the loop
				// keeps running.
				Thread.sleep(50);
				Thread.yield();
			} catch (Exception e) {
			}
        }
    }
}
