package com.garralin.cloudquery_jxydxz.map;

import static org.junit.Assert.assertEquals;

import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.Projection;

import org.junit.Test;

/** The map's WGS-84 <-> Web Mercator maths, which every map position of the app goes through. */
public class ProjectionTest {
    private final Projection proj = new EPSG3857();

    @Test
    public void mercatorCornerIsKnownValue() {
        // 180°E, 85.0511287798°N is the corner of the square Web Mercator world: both axes 20037508.34 m.
        MapPos p = proj.fromWgs84(new MapPos(180, 85.0511287798066));
        assertEquals(20037508.342789244, p.getX(), 1e-6);
        assertEquals(20037508.342789244, p.getY(), 1e-3);
        MapPos origin = proj.fromWgs84(new MapPos(0, 0));
        assertEquals(0, origin.getX(), 1e-9);
        assertEquals(0, origin.getY(), 1e-9);
    }

    @Test
    public void beijingRoundTrip() {
        // The app's fallback focus (Beijing in Mercator metres) goes back to longitude, latitude and returns.
        MapPos wgs = proj.toWgs84(Common.bjMapPos_Mercator);
        assertEquals(116.3907082, wgs.getX(), 1e-6);
        assertEquals(39.9068380, wgs.getY(), 1e-6);
        MapPos back = proj.fromWgs84(wgs);
        assertEquals(Common.bjMapPos_Mercator.getX(), back.getX(), 1e-6);
        assertEquals(Common.bjMapPos_Mercator.getY(), back.getY(), 1e-6);
    }
}
