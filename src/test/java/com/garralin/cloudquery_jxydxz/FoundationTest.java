package com.garralin.cloudquery_jxydxz;

import static org.junit.Assert.assertEquals;

import com.garralin.cloudquery_jxydxz.app.SurveyApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void loginThenPermissionCodes() {
        stub.login();
        SurveyApp app = (SurveyApp) RuntimeEnvironment.getApplication();
        List<String> codes = new ArrayList<>();
        StringBuffer err = new StringBuffer();
        app.getSurveyLogic().getApplication(codes, "1001", err);
        assertEquals("", err.toString());
        assertEquals("CGJC", codes.get(0));
    }
}
