/*
 * Keeps the current order count and a superscript-clicked flag in one shared instance and
 * broadcasts the count as an OrderCountUpdateEvent on the default EventBus. send posts only when
 * the count changes, while sendOrderCount() with no argument always reposts the stored value.
 * loadCount runs LoadCountTask, whose result is passed to send.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.soltanor.lianlianpai.event.Events;

import de.greenrobot.event.EventBus;

public class OrderCountManager {
    private int orderCount = 0;
    private boolean superScriptClicked;

    /**
     * Created eagerly when the class loads and handed out by getInstance.
     */
    static OrderCountManager self = new OrderCountManager();

    public static OrderCountManager getInstance() {
        return self;
    }

    /**
     * Skips posting when nothing changed: with 3 stored, send(3) posts nothing, while send(5)
     * stores 5 and posts 5.
     */
    private void send(int count) {
        if (count != orderCount) {
            orderCount = count;
            EventBus.getDefault().post( new Events.OrderCountUpdateEvent(orderCount));
        }
    }

    public int getOrderCount() {
        return orderCount;
    }

    public boolean isSuperScriptClicked() {
        return superScriptClicked;
    }

    public void setSuperScriptClicked(boolean superScriptClicked) {
        this.superScriptClicked = superScriptClicked;
    }

    public void loadCount(Context context) {
        new LoadCountTask(context).execute("");
    }

    public void sendOrderCount() {
        EventBus.getDefault().post( new Events.OrderCountUpdateEvent(orderCount));
    }

    public void sendOrderCount(int count) {
        send(count);
    }

    class LoadCountTask extends AsyncTask<Object,Void,Object> {
        private Context context;
        public LoadCountTask(Context context) {
            this.context = context;
        }

        /**
         * Returns null, so onPostExecute takes the else branch and calls send(0), which posts only
         * if the stored count was not already 0.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result != null) {
                try {
                    Integer count = (Integer) result;
                    send(count);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(0);
                }
            } else {
                send(0);
            }

        }
    }
}
