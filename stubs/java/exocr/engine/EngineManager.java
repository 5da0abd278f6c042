/* Stand-in for the exocr OCR SDK's engine (proprietary, can't be had): there is no engine to start. */
package exocr.engine;

import android.content.Context;

public class EngineManager {
    private static final EngineManager INSTANCE = new EngineManager();

    public static EngineManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Context context) {
    }
}
