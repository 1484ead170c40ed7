package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's "my location" data, made with its Builder and kept by BaiduMap.
 */
public class MyLocationData {

    public final double latitude;
    public final double longitude;
    public final float speed;
    public final float direction;
    public final float accuracy;
    public final int satellitesNum;

    MyLocationData(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.speed = builder.speed;
        this.direction = builder.direction;
        this.accuracy = builder.accuracy;
        this.satellitesNum = builder.satellitesNum;
    }

    public static class Builder {

        private double latitude;
        private double longitude;
        private float speed;
        private float direction;
        private float accuracy;
        private int satellitesNum;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder satellitesNum(int satellitesNum) {
            this.satellitesNum = satellitesNum;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
