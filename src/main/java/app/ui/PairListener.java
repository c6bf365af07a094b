package app.ui;

public interface PairListener extends ResponseHandler {
     /**
      * Callback receiving a private and public key together.
      */
     public void onPair(PrivateKey priv, PublicKey pub);
}
