/*
 * Serves canned JSON replies from the app's assets in place of network responses. A request path
 * and the current userID pick a file under the mock data folder, which is read whole as UTF-8
 * text; null comes back when it can't be opened. The shared instance holds the userID, so a
 * setUserID call changes which folder every later lookup reads.
 */
package com.dranotra.mobile.app.data.mock;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class MockingHelper {

    private static final String TAG = "MockingHelper";

    public static final MockingHelper instance = new MockingHelper();

    public String userID;

    public MockingHelper() {
        userID = "user01";
    }

    /**
     * Null or empty input is ignored and the previous ID stays, so the default "user01" holds
     * until a non-empty value arrives.
     */
    public void setUserID(String userID) {
        if (!StringUtils.isEmpty(userID)) {
            this.userID = userID;
        }
    }

    private final String rootDataDir = "mockdata";
    private final String subDirFallBackData = "fallbackuser";
    private final String dataExt = ".json";

    public String getAsset(AssetManager assets, String requestPath) {
        // A request path like "/a/b" maps to the asset "mockdata/<userID>/a_b.json"
        String fileLocation = requestPath.substring(1, requestPath.length()).replace("/","_");

        fileLocation = rootDataDir + "/" + userID + "/" + fileLocation + dataExt;
        Log.v(TAG, fileLocation);

        return readAsset(assets, fileLocation);
    }

    /**
     * Returns null when the asset is missing or unreadable, because the IOException is caught
     * here; callers take null to mean there is no mock.
     */
    private String readAsset(AssetManager assets, String assetName) {
        String result = null;
        InputStream is = null;

        try {
            is = assets.open(assetName);
            if (is != null) {
                result = parseStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * readLine strips line breaks and the lines are joined with nothing between them, so
     * "{\n\"a\":1\n}" becomes "{\"a\":1}".
     */
    private String parseStream(InputStream is) throws IOException {
        StringBuilder result = new StringBuilder();

        String inputStr;
        BufferedReader streamReader = new BufferedReader(
                new InputStreamReader(is, "UTF-8")
        );

        while ((inputStr = streamReader.readLine()) != null) {
            result.append(inputStr);
        }

        streamReader.close();

        return result.toString();
    }

    public boolean isMocking() {
        return false;
    }
}
