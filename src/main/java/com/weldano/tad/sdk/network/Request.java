package com.weldano.tad.sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.RequestParamsProvider;

import java.io.IOException;

/**
 * 광고/소재를 가져오기 위한 {@link AdRequest}와 이벤트 전송을 위한 {@link EventRequest} 등
 * 기능별 네트워크 요청 구현 클래스의 공통 상위 클래스.
 */
public abstract class Request {
    /**
     * 연결된 네트워크가 하나라도 있는지 확인한다.
     *
     * @param app  ConnectivityManager를 얻기 위한 Context
     * @param type 사용되지 않는다
     * @return true is the network is connected, otherwise false
     */
    public final static boolean isNetworkConnected(Context app, int type) {
        // Stays false when no ConnectivityManager exists, when the array is null or empty, and
        // when the lookup throws.
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) app.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if ( null != manager ) {
            try {
                NetworkInfo[] infos = manager.getAllNetworkInfo();
                if ( null != infos ) {
                    for ( NetworkInfo info : infos ) {
                        if ( NetworkInfo.State.CONNECTED.equals(info.getState()) ) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch ( Throwable e ) {
                // Any Throwable is swallowed here, so a denied network-state permission reads as
                // "not connected" rather than crashing the caller.
                Logger.verbose("!E0045: Missing Permission : " + e.getLocalizedMessage());
                Logger.error("!E0045: ", e);
            }
        }
        return result;
    }

    /**
     * Returns CONNECTED if any network is connected, UNKNOWN only when the lookup throws, and
     * DISCONNECTED otherwise, including when no ConnectivityManager exists.
     */
    public final static NetworkInfo.State getNetworkState(Context app) {
        ConnectivityManager manager = (ConnectivityManager) app.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if ( null != manager ) {
            try {
                NetworkInfo[] infos = manager.getAllNetworkInfo();
                if ( null != infos ) {
                    for ( NetworkInfo info : infos ) {
                        if ( NetworkInfo.State.CONNECTED.equals(info.getState()) ) {
                            return NetworkInfo.State.CONNECTED;
                        }
                    }
                }
            } catch ( Throwable e ) {
                Logger.verbose("!E0045: Missing Permission : " + e.getLocalizedMessage());
                Logger.error("!E0045: ", e);
                // UNKNOWN separates a failed lookup from a device that truly has no connected
                // network.
                return NetworkInfo.State.UNKNOWN;
            }
        }
        return NetworkInfo.State.DISCONNECTED;
    }

    /**
     * 요청 파라미터를 설정하기 위한 함수.
     * <p/>
     * <b>context에 대해서</b><br/>
     * 최상위 접근은 getApplicationContext()로 구현할 수 적합한지 판단하여 부적절한 경우에는 주어진 context를
     * 이용하는 것이 바람직하며 이러한 판단은 각 구현체에게 일임한다.
     *
     * @param app    SDK 내부에서 정보를 수집할 수 있는 App Context
     * @param url    이벤트에서는 필요하나 AD 에서는 필요하지 않은 파라미터로 included된다.
     * @param params AD 요청을 위해 전송될 파라미터 목록을 정의한 {@link RequestParamsProvider}의 구체 클래스
     * @return request 객체의 구현된 구현체가 반환된다.
     */
    public abstract Request addRequest(Context app, String url, RequestParamsProvider params);

    /**
     * addRequest() 이후 실제 네트워크 요청을 수행한다.
     *
     * @param refresh 실패 시 재시도 여부
     * @return request 객체의 구현체가 반환된다.
     * @throws IOException 통신 실패 시
     */
    public abstract Request send(boolean refresh) throws IOException;

    /**
     * 수신한 응답을 처리(파싱)한다.
     *
     * @return request 객체의 구현체가 반환된다.
     * @throws AdException
     */
    public abstract Request execute() throws AdException;

    /**
     * 대기 중인 이벤트를 처리한다. 기본 구현은 아무 일도 하지 않는다.
     *
     * @param app 이벤트 처리에 사용할 Context
     * @return this
     */
    public Request flush(Context app) {
        return this;
    }
}
