/*
 * Holds one location result: continent and country codes and names, an area and an area code from
 * the server's data JSON, plus longitude and latitude. Gson fills the fields by name, so the
 * snake_case field names must match the response keys. The GPS path then overwrites the
 * coordinates with the device fix.
 */
package com.renvozo.countrylocation;

import java.io.Serializable;

public class LocationBean implements Serializable {

    /**
     * A fixed version ID; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 12313123L;
    /**
     * Boxed, so a missing code stays null instead of becoming 0.
     */
    private Integer continent_code;
    private String continent_en;
    private String continent;
    private String country_code;
    private String country_en;
    private String country;
    private String area;
    private String area_code;
    /**
     * These default to 0.0 when the data JSON has no matching keys, which is what the IP path then
     * reports.
     */
    private double longitude;
    private double latitude;

    /**
     * Gson uses this no-argument constructor when it creates instances from JSON.
     */
    public LocationBean( )
    {
    }

    /**
     * Leaves area_code null and both coordinates at 0.0.
     */
    public LocationBean( Integer continent_code,
                         String continent_en,
                         String continent,
                         String country_code,
                         String country_en,
                         String country,
                         String area)
    {
        this.continent_code = continent_code;
        this.continent_en = continent_en;
        this.continent = continent;
        this.country_code = country_code;
        this.country_en = country_en;
        this.country = country;
        this.area = area;
    }

    public LocationBean( Integer continent_code,
                         String continent_en,
                         String continent,
                         String country_code,
                         String country_en,
                         String country,
                         String area,
                         String area_code)
    {
        this.continent_code = continent_code;
        this.continent_en = continent_en;
        this.continent = continent;
        this.country_code = country_code;
        this.country_en = country_en;
        this.country = country;
        this.area = area;
        this.area_code = area_code;
    }

    public String getArea() {
        return area;
    }

    /**
     * @return area_code. 区号
     */
    public String getArea_code() {
        return area_code;
    }

    /**
     *
     * @return continent 地球上的大洲
     */
    public String getContinent() {
        return continent;
    }

    /**
     *
     * @return continent_code 地球上的大洲统一码
     */
    public Integer getContinent_code() {
        return continent_code;
    }

    /**
     *
     * @return continent_en 地球上的大洲 英文简码
     */
    public String getContinent_en() {
        return continent_en;
    }

    /**
     * @return country. 国家
     */
    public String getCountry() {
        return country;
    }

    /**
     * @return country_code. 国家码
     */
    public String getCountry_code() {
        return country_code;
    }

    /**
     * @return country_en. 国家 英文简码
     */
    public String getCountry_en() {
        return country_en;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public void setContinent_code(Integer continent_code) {
        this.continent_code = continent_code;
    }

    public void setContinent_en(String continent_en) {
        this.continent_en = continent_en;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCountry_en(String country_en) {
        this.country_en = country_en;
    }
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public double getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        // Joins all ten fields with commas in declaration order. Null fields print as the word
        // null, and coordinates print as doubles such as 0.0.
        return continent_code + "," + continent_en + "," + continent + "," + country_code + "," + country_en + "," + country+ "," + area+ "," + area_code+ "," + longitude+ "," + latitude;
    }
}
