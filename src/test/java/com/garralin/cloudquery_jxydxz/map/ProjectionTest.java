package com.garralin.cloudquery_jxydxz.map;

import static org.junit.Assert.assertEquals;

import com.garralin.cloudquery_jxydxz.app.Common;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.Projection;

import org.junit.Test;

/** The map's WGS-84 <-> Web Mercator maths agree with the app's own Mercator constant (MapHelper's fallback focus). */
public class ProjectionTest {
    private final Projection proj = new EPSG3857();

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
