/*
 * Configuration bag whose fields start with defaults and are overwritten one by one through
 * setters, so an instance read before any setter runs still yields usable numbers. It holds a
 * country list, a version string, a count and many cache times, plus two numbers that start at -1.
 * Every accessor is a plain read or write with no checks and no link between fields, so callers
 * may set them in any order.
 */
package com.brinedor.wifi.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SpeedConfigInfo implements Serializable {
   /**
    * Fixed so that serialized instances stay readable after compatible edits to the class, instead
    * of relying on a computed identifier.
    */
   private static final long serialVersionUID = 8394908213058971501L;
   /**
    * Null until set3GAdCountry runs; only that pair of accessors, whose names differ from the
    * field, reaches it.
    */
   private ArrayList<String> country;
   private String latestVersion;
   /**
    * Cache times default to 10 unless noted below; the int fields are kept exactly as given.
    */
   private int aFBApplockCacheTime = 10;
   private int aBDApplockCacheTime = 10;
   private int showFBNum = 5;
   /**
    * Defaults to 30, three times most of the other cache times.
    */
   private int aHomeCacheTime = 30;
   private int aFBCleanCacheTime = 10;
   private int aBDCleanCacheTime = 10;
   private int aFBCpuCacheTime = 10;
   private int aBDCpuCacheTime = 10;
   private int aFBBatteryCacheTime = 10;
   private int aBDBatteryCacheTime = 10;
   /**
    * Both this and aThemeNumber stay at -1 until their setters run.
    */
   private int aGiftNumber = -1;
   private int aThemeNumber = -1;
   /**
    * These two default to 3, lower than the other cache times.
    */
   private int aFBCgCacheTime = 3;
   private int aBDCgCacheTime = 3;

   /**
    * Setters store the argument unchanged, so zero, negative or very large values are accepted
    * without complaint.
    */
   public void setaFBApplockCacheTime(int aFBApplockCacheTime) {
      this.aFBApplockCacheTime = aFBApplockCacheTime;
   }

   public int getaFBApplockCacheTime() {
      return this.aFBApplockCacheTime;
   }

   public void setaBDApplockCacheTime(int aBDApplockCacheTime) {
      this.aBDApplockCacheTime = aBDApplockCacheTime;
   }

   public int getaBDApplockCacheTime() {
      return this.aBDApplockCacheTime;
   }

   public String getLatestVersion() {
      return latestVersion;
   }

   public void setLatestVersion(String latestVersion) {
      this.latestVersion = latestVersion;
   }

   /**
    * Returns the stored list itself, so changes made through it alter this object and may be null.
    */
   public ArrayList<String> get3GAdCountry() {
      return country;
   }

   /**
    * Keeps the caller's reference rather than a copy; later edits to that list show up here.
    */
   public void set3GAdCountry(ArrayList<String> country) {
      this.country = country;
   }

   public void setShowFBNum(int showFBNum) {
      this.showFBNum = showFBNum;
   }

   public int getShowFBNum() {
      return showFBNum;
   }

   public void setaHomeCacheTime(int aHomeCacheTime) {
      this.aHomeCacheTime = aHomeCacheTime;
   }

   public int getaHomeCacheTime() {
      return aHomeCacheTime;
   }

   public void setaFBCleanCacheTime(int aFBCleanCacheTime) {
      this.aFBCleanCacheTime = aFBCleanCacheTime;
   }

   public int getaFBCleanCacheTime() {
      return aFBCleanCacheTime;
   }

   public void setaBDCleanCacheTime(int aBDCleanCacheTime) {
      this.aBDCleanCacheTime = aBDCleanCacheTime;
   }

   public int getaBDCleanCacheTime() {
      return aBDCleanCacheTime;
   }

   public void setaGiftNumber(int aGiftNumber) {
      this.aGiftNumber = aGiftNumber;
   }

   public void setaThemeNumber(int aThemeNumber) {
      this.aThemeNumber = aThemeNumber;
   }

   public int getaThemeNumber() {
      return aThemeNumber;
   }

   public int getaGiftNumber() {
      return aGiftNumber;
   }

   public void setaBDCgCacheTime(int aBDCgCacheTime) {
      this.aBDCgCacheTime = aBDCgCacheTime;
   }

   public void setaFBCgCacheTime(int aFBCgCacheTime) {
      this.aFBCgCacheTime = aFBCgCacheTime;
   }

   public int getaBDCgCacheTime() {
      return this.aBDCgCacheTime;
   }

   public int getaFBCgCacheTime() {
      return this.aFBCgCacheTime;
   }

   public void setaFBCpuCacheTime(int aFBCpuCacheTime) {
      this.aFBCpuCacheTime = aFBCpuCacheTime;
   }

   public int getaFBCpuCacheTime() {
      return this.aFBCpuCacheTime;
   }

   public void setaBDCpuCacheTime(int aBDCpuCacheTime) {
      this.aBDCpuCacheTime = aBDCpuCacheTime;
   }

   public int getaBDCpuCacheTime() {
      return this.aBDCpuCacheTime;
   }

   public void setaFBBatteryCacheTime(int aFBBatteryCacheTime) {
      this.aFBBatteryCacheTime = aFBBatteryCacheTime;
   }

   public int getaFBBatteryCacheTime() {
      return this.aFBBatteryCacheTime;
   }

   public void setaBDBatteryCacheTime(int aBDBatteryCacheTime) {
      this.aBDBatteryCacheTime = aBDBatteryCacheTime;
   }

   public int getaBDBatteryCacheTime() {
      return this.aBDBatteryCacheTime;
   }
}
