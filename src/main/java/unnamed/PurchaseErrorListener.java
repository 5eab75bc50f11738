package unnamed;

/**
 * Told of a purchase the server refused, with the server's error code (0 when it gave none).
 */
public interface PurchaseErrorListener {
    void purchaseProductNotFound(int errorCode);
}
