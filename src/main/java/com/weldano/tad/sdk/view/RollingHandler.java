/*
 * Advances the owning RollingView's rotation one step for each message with what 0 whose token is
 * the child currently shown. It keeps its own index and shares loopCount, maxLoops, finishMessage
 * and rollRunnable with the owner. Every full pass either refreshes the children's timers and
 * rolls again, or sends the finish message and stops.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RollingHandler extends Handler {
    final RollingView owner;

    int index = 0;

    RollingHandler(RollingView owner) {
        this.owner = owner;
    }

    /**
     * handle message with message's event. event is only processed using flipping.
     *
     * @param msg : msg is a rolling message type.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg != null && msg.what == 0) {
            Object token = msg.obj;
            // A message whose token is not the displayed child is stale, so every pending message
            // with that token is dropped as well.
            if (token != this.owner.getCurrentView()) {
                // 현재 보이는 View가 아닌 View에 대한 메시지는 모두 제거
                removeMessages(msg.what, token);
                return;
            } else {
                // Clears all other pending roll messages so that only one advance is in flight.
                removeMessages(msg.what);
            }

            boolean needRollAgain = true;
            this.index += 1;
            int limit = this.owner.getChildCount();
            // Example with 3 children and maxLoops 2: the index climbs to 3 and wraps to 0,
            // loopCount becomes 1, which is below 2, so timers refresh and rolling continues; on
            // the next wrap loopCount reaches 2 and the finish message is sent.
            if (this.index >= limit) {
                this.owner.loopCount += 1;
                this.index = 0;
                if (this.owner.loopCount < this.owner.maxLoops) {
                    limit = this.owner.getChildCount();
                    for (int i = 0; i < limit; i++) {
                        View childView = this.owner.getChildAt(i);
                        if (childView instanceof RollingChild) {
                            ((RollingChild) childView).refreshTimer();
                        }
                    }
                } else {
                    if (this.owner.finishMessage != null) {
                        // A copy is sent, leaving the owner's finish message free for reuse.
                        Message newMessage = Message.obtain(this.owner.finishMessage);
                        newMessage.sendToTarget();
                    }
                    needRollAgain = false;
                }
            }

            if (needRollAgain) {
                post(this.owner.rollRunnable);
            }
        }
    }
}
