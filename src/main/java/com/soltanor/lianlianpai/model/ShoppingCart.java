/*
 * Keeps one shared shopping cart as a list of CartProduct entries and persists it through
 * CommonUtil under a fixed key. newInstance loads the saved cart on first use and afterwards
 * returns the same object. The add and remove methods change the list and then call save, while
 * the totals, names and order lines are recomputed from the list each time. Each "selected" query
 * looks only at entries whose isSelected flag is set, so selection decides what is priced,
 * described, ordered and removed after payment.
 */
package com.soltanor.lianlianpai.model;

import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.util.CommonUtil;

import java.util.ArrayList;

/**
 * 购物车（包括展示和下单）
 */
public class ShoppingCart implements java.io.Serializable {

    /**
     * Cached cart shared by every caller of newInstance; it stays null until the first call.
     */
    private static ShoppingCart instance = null;
    /**
     * Storage key passed to both readObject and saveObject, so a saved cart is only found again
     * while this key stays the same.
     */
    private static String saveKey = "ShoppingCartProducts";
    /**
     * The only per-cart state; it is serialized along with the cart when save runs.
     */
    private ArrayList<CartProduct> cartProducts = new ArrayList<CartProduct>();

    /**
     * On the first call it tries the saved copy, and if readObject yields null it falls back to an
     * empty cart. Later calls skip both steps and return the cached object even if storage has
     * changed since.
     */
    public static ShoppingCart newInstance(){
        if(instance == null){
            //尝试读取保存的对象
            instance = (ShoppingCart)CommonUtil.readObject(BaseApplication.appContext,saveKey);
            if(instance == null)    instance = new ShoppingCart();
        }
        return instance;
    }
    //获取购物车商品数量
    public int getTotalCount(){
        int count = 0;
        for(CartProduct cp : cartProducts){
            count = count + cp.getQuantity();
        }
        return count;
    }
    //获取已选商品数量
    public int getTotalSelCount(){
        int count = 0;
        for(CartProduct cp : cartProducts){
            if(cp.isSelected())
                count = count + cp.getQuantity();
        }
        return count;
    }
    //获取已选商品种类数量
    public int getTotalSelTypeCount(){
        int count = 0;
        for(CartProduct cp : cartProducts){
            if(cp.isSelected())
                count++;
        }
        return count;
    }
    //构造购物车商品名称
    public String getPayProductName(){
        String strName = "";
        for(CartProduct cp : cartProducts) {
            if(cp.isSelected()) {
                if(getTotalSelTypeCount() == 1)
                {
                    if(cp.getCustomHeight() > 0)
                        strName = String.format("%s 定制高度%s %d件", cp.getSku().getName(),CommonUtil.formatPrice(cp.getCustomHeight(),false),cp.getQuantity());
                    else
                        strName = String.format("%s %d件", cp.getSku().getName(), cp.getQuantity());
                }
                else    //多种类商品
                {
                    if(cp.getCustomHeight() > 0)
                        strName = String.format("%s 定制高度%s %d件商品", cp.getSku().getName(),CommonUtil.formatPrice(cp.getCustomHeight(),false),getTotalSelCount());
                    else
                        strName = String.format("%s等%d件商品", cp.getSku().getName(), getTotalSelCount());
                }
                break;
            }
        }
        return strName;
    }
    //获取购物车商品说明
    public String getPayProductDescName(){
        String strName = "";
        for(CartProduct cp : cartProducts) {
            if (cp.isSelected()) {
                if (strName.length() == 0) {
                    if(cp.getCustomHeight() > 0)
                        strName = String.format("%s 定制高度%s %d件", cp.getSku().getName(),CommonUtil.formatPrice(cp.getCustomHeight(),false),cp.getQuantity());
                    else
                        strName = String.format("%s %d件", cp.getSku().getName(), cp.getQuantity());
                }
                else
                {
                    if(cp.getCustomHeight() > 0)
                        strName = strName + String.format("\n%s 定制高度%s %d件",cp.getSku().getName(),CommonUtil.formatPrice(cp.getCustomHeight(),false), cp.getQuantity());
                    else
                        strName = strName + String.format("\n%s %d件",cp.getSku().getName(), cp.getQuantity());
                }
            }
        }
        strName = strName + String.format("\n总金额：%s元", CommonUtil.formatPrice(getTotalSelAmount(),false));
        return strName;
    }
    //计算已选商品价格
    public double getTotalSelAmount(){
        double amount = 0;
        for(CartProduct cp : cartProducts){
            if(cp.isSelected())
                amount = amount + cp.getQuantity()*cp.getSku().getPrice();
        }
        return amount;
    }
    /**
     * Returns the live list, so changes made through it are not persisted until save is called.
     */
    public ArrayList<CartProduct> getCartProducts() {
        return cartProducts;
    }
    //加入商品（恒定SKU）
    public boolean addProduct(ProductInfo product, ProductSKU skuInfo){
        boolean bResult = false;
        if(skuInfo.getInventoryAmount() != 0)
        {
            for(CartProduct cp : cartProducts){
                //已存在，进行更新（数量++）
                if(cp.getProduct().getId() == product.getId() && skuInfo.getId() == cp.getSku().getId()){
                    if(cp.getQuantity() + 1 <= skuInfo.getInventoryAmount())
                    {
                        cp.setQuantity(cp.getQuantity()+1);
                        cp.setAmount(skuInfo.getPrice()*cp.getQuantity());
                        cp.setAddTime(CommonUtil.getNowDateStr());
                        save();
                        bResult = true;
                    }
                    // Returning here stops the fall-through below, which would otherwise add a
                    // duplicate entry for the same product and SKU.
                    return bResult;
                }
            }
            //不存在，直接添加
            CartProduct newCartProduct = new CartProduct();
            newCartProduct.setProduct(product);
            newCartProduct.setSku(skuInfo);
            newCartProduct.setAddTime(CommonUtil.getNowDateStr());
            newCartProduct.setQuantity(1);
            newCartProduct.setAmount(skuInfo.getPrice());
            // New entries start selected, so they are included in the totals and the order
            // straight away.
            newCartProduct.setIsSelected(true);
            cartProducts.add(newCartProduct);
            save();
            bResult = true;
        }
        return bResult;
    }
    //加入商品（恒定SKU，customHeight未使用）
    public boolean addProduct(ProductInfo product, ProductSKU skuInfo, int customHeight){
        boolean bResult = false;
        if(skuInfo.getInventoryAmount() != 0)
        {
            for(CartProduct cp : cartProducts){
                //已存在，进行更新（数量++）
                if(cp.getProduct().getId() == product.getId() && skuInfo.getId() == cp.getSku().getId()){
                    if(cp.getQuantity() + 1 <= skuInfo.getInventoryAmount())
                    {
                        cp.setQuantity(cp.getQuantity()+1);
                        cp.setAmount(skuInfo.getPrice()*cp.getQuantity());
                        cp.setAddTime(CommonUtil.getNowDateStr());
                        save();
                        bResult = true;
                    }
                    return bResult;
                }
            }
            //不存在，直接添加
            CartProduct newCartProduct = new CartProduct();     //购物车商品
            newCartProduct.setProduct(product);
            newCartProduct.setSku(skuInfo);
            newCartProduct.setAddTime(CommonUtil.getNowDateStr());
            newCartProduct.setQuantity(1);
            newCartProduct.setAmount(skuInfo.getPrice());
            newCartProduct.setIsSelected(true);
            cartProducts.add(newCartProduct);
            save();
            bResult = true;
        }
        return bResult;
    }
    //获取已选商品价格（并显示）
    public String getTotalSelAmountString(double expressFee,double couponAmount){
        return CommonUtil.formatPrice(getTotalSelAmount()+expressFee-couponAmount,false);
    }
    public double getTotalSelAmount(double expressFee,double couponAmount){
        return getTotalSelAmount()+expressFee-couponAmount;
    }
    //获取已选购物车商品（用于下单）
    public ArrayList<PayOrderProduct> getPayOrderProducts(){
        ArrayList<PayOrderProduct> payOrderProducts = new ArrayList<PayOrderProduct>();
        for(CartProduct cp : cartProducts){
            if(cp.isSelected()) {
                PayOrderProduct payOrderProduct = new PayOrderProduct();
                payOrderProduct.setProduct(cp.getProduct().getId());
                payOrderProduct.setSkuId(cp.getSku().getId());
                payOrderProduct.setCustomHeight(cp.getCustomHeight());
                payOrderProduct.setQuantity(cp.getQuantity());
                payOrderProduct.setAmount(cp.getAmount());
                payOrderProduct.setAddCartTime(cp.getAddTime());
                payOrderProducts.add(payOrderProduct);
            }
        }
        return payOrderProducts;
    }
    //获取支付商品总质量
    public double getPayOrderTotalWeight(){
        double totalWeight = 0;
        for(CartProduct cp : cartProducts){
            if(cp.isSelected()){
                totalWeight =  totalWeight + cp.getSku().getWeight()*cp.getQuantity();
            }
        }
        return totalWeight;
    }
    //删除订单商品（已选中的商品）
    public void removeOrderProducts(){
        // Selected entries are collected first and removed in a second loop, because removing from
        // cartProducts while iterating it with for-each would throw
        // ConcurrentModificationException.
        ArrayList<CartProduct> selectedProducts = new ArrayList<CartProduct>();
        for(CartProduct cp : cartProducts){
            if(cp.isSelected()){
                selectedProducts.add(cp);
            }
        }
        for(CartProduct cp : selectedProducts){
            cartProducts.remove(cp);
        }
        save();
    }
    //删除购物车已选中商品
    public void removeSelectedCartProducts(){
        ArrayList<CartProduct> selectedProducts = new ArrayList<CartProduct>();
        for(CartProduct cp : cartProducts){
            if(cp.isSelected()){
                selectedProducts.add(cp);
            }
        }
        for(CartProduct cp : selectedProducts){
            cartProducts.remove(cp);
        }
        save();
    }
    /**
     * Writes the whole cart object, list included, under saveKey; each mutating method here calls
     * it after its change.
     */
    public void save(){
        CommonUtil.saveObject(BaseApplication.appContext,saveKey,this);
    }
}
