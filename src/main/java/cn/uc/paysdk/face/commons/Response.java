package cn.uc.paysdk.face.commons;

/**
 * The outcome of a successful payment.
 */
public class Response {
    /**
     * Fixed at construction; the class offers no way to change it.
     */
    private final String tradeId;

    public Response(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeId() {
        return tradeId;
    }
}
