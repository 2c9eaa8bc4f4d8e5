/*
 * The logged-in member. Most fields are read-only, while icon and the favourites string can be set
 * by the client.
 */
package com.soltanor.lianlianpai.model;

import java.io.Serializable;

/**
 * 登录会员；favoriteProductIds 由客户端填写，形如 ",1,2,"。
 */
public class MemberInfo implements Serializable {
    private long Id;
    private String name;
    private String mobile;
    private String email;
    private String icon;
    private String token;
    /**
     * With commas at both ends, searching for ",12," matches id 12 only, never 112 or 121.
     */
    private String favoriteProductIds;

    public long getId() { return Id; }
    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public String getEmail() { return email; }
    public String getToken() { return token; }

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public String getFavoriteProductIds() { return favoriteProductIds; }
    public void setFavoriteProductIds(String favoriteProductIds) { this.favoriteProductIds = favoriteProductIds; }
}
