package com.philips.simplyshare.util;

import android.graphics.Path;
import android.graphics.Point;

/**
 * The connection lines: the band drawn for a line and whether a fling crosses one.
 */
public final class GeometryUtil {
    private GeometryUtil() {
    }

    /** A closed band {@code width} px wide around the segment a-b; null when a point is missing. */
    public static Path calculatePathBy2Point(Point a, Point b, int width) {
        if (a == null || b == null) {
            return null;
        }
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double length = Math.hypot(dx, dy);
        float nx = 0;
        float ny = width / 2f;
        if (length > 0) {
            nx = (float) (-dy / length * width / 2);
            ny = (float) (dx / length * width / 2);
        }
        Path path = new Path();
        path.moveTo(a.x + nx, a.y + ny);
        path.lineTo(b.x + nx, b.y + ny);
        path.lineTo(b.x - nx, b.y - ny);
        path.lineTo(a.x - nx, a.y - ny);
        path.close();
        return path;
    }

    /** Whether the segments a1-a2 and b1-b2 cross or touch. */
    public static boolean isCrossing(Point a1, Point a2, Point b1, Point b2) {
        long d1 = cross(b1, b2, a1);
        long d2 = cross(b1, b2, a2);
        long d3 = cross(a1, a2, b1);
        long d4 = cross(a1, a2, b2);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
            return true;
        }
        return (d1 == 0 && onSegment(b1, b2, a1)) || (d2 == 0 && onSegment(b1, b2, a2))
                || (d3 == 0 && onSegment(a1, a2, b1)) || (d4 == 0 && onSegment(a1, a2, b2));
    }

    private static long cross(Point o, Point p, Point q) {
        return (long) (p.x - o.x) * (q.y - o.y) - (long) (p.y - o.y) * (q.x - o.x);
    }

    private static boolean onSegment(Point p, Point q, Point r) {
        return Math.min(p.x, q.x) <= r.x && r.x <= Math.max(p.x, q.x) && Math.min(p.y, q.y) <= r.y
                && r.y <= Math.max(p.y, q.y);
    }
}
