/* Stand-in for the exocr OCR SDK's callback (the SDK is proprietary and can't be had). */
package exocr.engine;

public interface DataCallBack {
    void onCameraDenied();

    void onCardDetected(boolean result);
}
