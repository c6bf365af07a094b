/*
 * Rate holder that clamps every rate, including the one given to the constructor, into 512 to
 * 204800: setRate(100) stores 512, and finish does nothing.
 */
package app.ui;

public class RateLimiter2 implements RateController {
    private int rate;

    public RateLimiter2(int rate) {
        this.setRate(rate);
    }

    public int getRate() {
        return this.rate;
    }

    public void setRate(int rateLimit) {
        this.rate = rateLimit;
        this.rate = Math.max(this.rate, 512);
        this.rate = Math.min(this.rate, 204800);
        assert this.rate >= 512 && this.rate <= 204800 : "rate = " + this.rate;
    }

    public void finish() {
    }
}
