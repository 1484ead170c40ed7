package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's look of the "my location" marker. Nothing here draws a marker, so
 * it carries nothing; BaiduMap only keeps the one it is given.
 */
public class MyLocationConfiguration {
}
