/*
 * Declares the cart-service calls: start and reset with an overdue time and cart count, stop, and
 * sendReceiver.
 */
package com.soltanor.lianlianpai.fragment;

public interface IBaseActivity {
    public void startCartService(long overdueTime, int cartCount);

    public void resetCartService(long overdueTime, int cartCount);

    public void stopCartService();

    public void sendReceiver();
}
