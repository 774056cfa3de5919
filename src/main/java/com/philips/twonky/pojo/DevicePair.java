package com.philips.twonky.pojo;

import android.graphics.Point;

/**
 * One server-to-renderer connection and the two end points of its line on screen: the first
 * point at the server, the end point at the renderer.
 */
public class DevicePair {
    private final DataListItem render;
    private final DataListItem server;
    private Point lineFirstPoint;
    private Point lineEndPoint;

    public DevicePair(DataListItem render, DataListItem server, Point firstPoint, Point endPoint) {
        this.render = render;
        this.server = server;
        this.lineFirstPoint = firstPoint;
        this.lineEndPoint = endPoint;
    }

    public DataListItem getRender() {
        return render;
    }

    public DataListItem getServer() {
        return server;
    }

    public Point getLineFirstPoint() {
        return lineFirstPoint;
    }

    public Point getLineEndPoint() {
        return lineEndPoint;
    }

    public void setLineFirstPoint(Point p) {
        lineFirstPoint = p;
    }

    public void setLineEndPoint(Point p) {
        lineEndPoint = p;
    }

    @Override
    public String toString() {
        return "DevicePair[" + server + " -> " + render + "]";
    }
}
