package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 *  광고 배너의 요청과 비동기 작업을 관리한다
 *
 *
 */
public class AdManager implements AdMarker {

	/**
	 * 배너 컨트롤러
	 */
	AdBannerController renderer;
	AdListener listener;
	boolean closed;
	Context context;
	RelativeLayout layout;
    final Handler uiHandler = new AdMessageHandler(this);  //메시지 핸들러 처리 

	/**
	 * Capacity 1: put blocks the caller until the worker takes the previous task.
	 */
	private final BlockingQueue taskQueue = new ArrayBlockingQueue(1); //작업 큐
	private AsyncThread asyncThread = new AsyncThread(this, "T Ad Asynchronizer", taskQueue);
	

	boolean hasBanner = false;
	boolean hasFullBanner = false;
	
	
	/**
	 * 배너 컨트롤러를 만들고 비동기 스레드를 시작한다
	 * @param context 컨텍스트
	 * @param layout  배너 화면 
	 * @param message 사용되지 않음  
	 */
	public AdManager(Context context,RelativeLayout layout, Message message) {
		this.context = context;
		this.layout = layout;
		// Expansion is computed once here; a layout not yet measured yields DOWN.
		renderer = new AdBannerController(taskQueue, computeExpansion(this.layout));

		// 비동기 스레드 시작
		asyncThread.start();
	}
	
	/**
	 * 배너 위치로 확장 방향 계산
	 * 
	 * @param view 배너 뷰
	 * @return 뷰의 중심이 화면 위쪽 절반이면 UP, 아니면 DOWN
	 */

	private BannerExpansion computeExpansion(View view) {
		BannerExpansion expansion = BannerExpansion.DOWN;
		int[] location = new int[2];
		int heightPixels  = view.getContext().getResources().getDisplayMetrics().heightPixels;
		
		int width = view.getWidth();
		int height = view.getHeight();
		
		if (width == 0 || height == 0) {
			expansion = BannerExpansion.DOWN;   //뷰가 아직 배치되지 않음 
		} else {
			view.getLocationOnScreen(location);
			
			// Banner centre on screen; at y 100 with height 50 on an 800 px screen, 125 is below
			// 400, so UP.
			int y = location[1] + height / 2;
			if (heightPixels / 2 > y) {
				expansion = BannerExpansion.UP;
			} else {
				expansion = BannerExpansion.DOWN;
			}
		}
		
		return expansion;
	}
	
	/**
	 * 실패시 fail 처리 
	 * 1. 메시지 전송처리  	sendToDevOnFail
	 */
	void postFailure(AdListenerResponse response) {
		uiHandler.sendMessage(uiHandler.obtainMessage(UiEvent.SendToDevOnFail.ordinal(), response));
	}

	/**
	 * 
	 *  작업을 큐에 넣는다. 스레드가 끝났으면 새로 시작한다 
	 */
	void enqueueTask(WorkTask task) {
		try {
			if (!asyncThread.isAlive()) {
				// A dead thread cannot be restarted, so a new one is made on the same queue.
				asyncThread = new AsyncThread(this, "T Ad Asynchronizer", taskQueue);
				asyncThread.start();
			}

			taskQueue.put(task);
		} catch (InterruptedException e) {
			Logger.error("!E0178:T Ad Queue failed", e);
		}
	}
	
	
 

	 /**
     * 
     * 닫힘 여부 
     */
    final boolean isClosed()
    {
        return closed;
    }
	
    
    /**
	 * 하우스 배너를 발생시킨다 
	 */
	public void requestHouseBanner() {
		try {
			// Unlike enqueueTask, this does not restart a dead worker and can block forever on the
			// full queue.
			taskQueue.put(WorkTask.ShowHouaseBanner);	
		} catch (InterruptedException e) {
			Logger.error("!E0177:T Ad Connector failed", e);
		}
	}

	
	
	

	/** 
	 * 배너 표시 상태 
	 * 0 - 표시 , 그 외 - 미표시
	 */
	public void notifyBannerState(int state) {
		if ( state == 0 ) {
			uiHandler.obtainMessage(UiEvent.BannerShow.ordinal()).sendToTarget();
		}
		else {
			uiHandler.obtainMessage(UiEvent.BannerNotShow.ordinal()).sendToTarget();
		}
	}


	/**
	 * 유효성 검사
	 * 
	 *
	 */
	public boolean validateParams(String id, String type, int i) {
			return true;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 닫기: 비동기 스레드를 중단하고 작업 큐를 비운다 
	 */
	 public void shutdown()
	    {
	        // Set first so isClosed reports true while shutdown runs.
	        closed = true;
	        renderer.close();

	        try
	        {
	        	if ( asyncThread.isAlive() ) {
	        		asyncThread.interrupt();
	        	}
	        }
	        catch(Throwable throwable)
	        {
	            Logger.error("*adAsyncManager closed", throwable);
	        }

	        try
	        {
	            // Cleared after the interrupt, so a queued task is dropped instead of run by a
	            // restarted thread.
	            taskQueue.clear();
	        }
	        catch(Throwable throwable)
	        {
	            Logger.error("*a queue of the adAsyncManager closed", throwable);
	        }
	    }
	

	 public boolean isReady()
	    {
	        return true;
	    }

	
}
