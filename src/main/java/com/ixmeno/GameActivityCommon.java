/*
 * Connects the game's native code to Android platform services: Google Sign-In, Play Billing
 * in-app products, picking or photographing an image and then cropping it, a persisted device
 * hash, deep links, and pause/resume. onCreate stores the activity in the static instance2, and
 * most public static entry points act through that reference, so they need onCreate to have run
 * first. Results arrive asynchronously, either in billing and sign-in listeners or in
 * onActivityResult keyed by request code. They are then passed to native code through
 * NativeCallHelper. The image steps share the private file PickedImage.jpg: a pick or a photo
 * fills it, cropping rewrites it, and native code is then notified.
 */
package com.ixmeno;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameActivityCommon extends GameActivityBase {
    /**
     * Static reference to the live activity, assigned in onCreate; the static entry points below
     * reach the billing and sign-in clients and the activity context through it.
     */
    static GameActivityCommon instance2;

    private BillingClient billingClient;
    /**
     * Holds ProductDetails by product id. queryProductInformation fills it and purchaseProduct
     * reads it. It is a raw map, so lookups are cast back to ProductDetails.
     */
    private Map productDetailsMap = new HashMap();

    private File imageFile = null;
    private Uri imageUri = null;

    private File cropFile = null;
    private Uri cropUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance2 = this;

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Without Google Play the method stops here, leaving googleSignInClient and billingClient
        // null; handleInitialIntent makes the same check before using them.
        if (instance2.isGooglePlayAvailable() == false) return;

        try {
            // The ID token is requested for the value under the manifest meta-data key
            // google.ApplicationId. If the application has no meta-data bundle, the getString call
            // throws NullPointerException, which is logged below and leaves googleSignInClient
            // null.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String gcmsendid = ai.metaData.getString("google.ApplicationId");

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(gcmsendid)
                    .requestEmail()
                    .build();
            googleSignInClient = GoogleSignIn.getClient(this, gso);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SignInActivity", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e("SignInActivity", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        // Receives the outcome of purchases started by launchBillingFlow. A purchase is reported
        // natively as "purchased" only when the response is OK and its state is PURCHASED;
        // anything else, a pending purchase included, is reported as "failed".
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                if (purchases == null) return;

                for (Purchase purchase : purchases) {
                    String state = "failed";

                    if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) &&
                        (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                        state = "purchased";
                    }

                    // Only the first product id of the purchase is passed on. The purchase time is
                    // in milliseconds since the epoch.
                    nativeCallHelper.callHandleTransaction(state, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getProducts().get(0), purchase.getPurchaseTime());
                }
            }
        };

        // Pending purchases are enabled for one-time products, and the listener above receives
        // every launchBillingFlow result.
        billingClient = BillingClient.newBuilder(appContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        // The setup and disconnect callbacks take no action.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this deep-link intent rather than the
        // launch one.
        setIntent(intent);

        // Deep links that arrive while ready is false are not forwarded from here.
        if (ready == false) return;

        Uri uri = intent.getData();

        if (uri == null) return;
        if (uri.isHierarchical() == false) return;

        Log.d("GameActivity", "::processDeepLink Action: "+uri.getPath()+uri.getQuery());
        NativeCallHelper.callHandleDeepLink(uri.getPath(), uri.getQuery());
    }

    @Override
    protected void onPause() {
        // Native code hears of the pause before the activity pauses, and of the resume after it
        // resumes, and only once ready is set.
        if (ready) NativeCallHelper.callOnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ready) NativeCallHelper.callOnResume();
    }

    private static String deviceId = null;

    /**
     * Returns a per-install id. The first call reads it from MyPrefs under DeviceID into a static
     * cache. If the value is the default "0", a new id is generated and written back with a
     * synchronous commit.
     */
    public static String DeviceId() {
        if (deviceId == null) {
            SharedPreferences settings = instance2.getSharedPreferences("MyPrefs", MODE_PRIVATE);
            deviceId = settings.getString("DeviceID", "0");
        }

        if (deviceId == "0") {
            deviceId = generateDeviceId();

            if (deviceId != null) {
                SharedPreferences settings = instance2.getSharedPreferences("MyPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("DeviceID", deviceId);
                editor.commit();
            }
        }

        return deviceId;
    }

    /**
     * Uses ANDROID_ID unless it is null or equals one fixed value, in which case a random long is
     * used instead. Either way the result is hashed by getHash.
     */
    private static String generateDeviceId() {
        String deviceId;

        deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        if ("9774d56d682e549c".equals(deviceId) || deviceId == null) {
            deviceId=String.valueOf(new Random().nextLong());
        }

        deviceId = getHash(deviceId);

        return deviceId;
    }

    /**
     * Opens the gallery picker limited to JPEG and PNG. The result returns to onActivityResult
     * under request code 23, which saves the image and then crops it.
     */
    public static void pickImage() {
        Log.d("GameActivity", "pickImage");
        Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        i.setType("image/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        instance2.startActivityForResult(i, 23);
    }

    public static void takePhoto() {
        Log.d("GameActivity", "takePhoto");
        // The camera writes straight into PickedImage.jpg in the private files directory, shared
        // through the FileProvider authority packageName.sharedfiles. The grant flags let the
        // camera app write to that URI.
        File f = new File(instance2.getFilesDir(), "PickedImage.jpg");
        Uri u = FileProvider.getUriForFile(instance2, instance2.getApplicationContext().getPackageName() + ".sharedfiles", f);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        // Request code 24 in onActivityResult sends the captured file on to cropping.
        instance2.startActivityForResult(takePictureIntent, 24);
    }


    private GoogleSignInClient googleSignInClient;

    /**
     * Opens the interactive account chooser. The result comes back under RC_SIGN_IN and is decoded
     * in onActivityResult.
     */
    public static void loginWithGoogle() {
        Log.d("GameActivity", "loginWithGoogle");
        Intent signInIntent = instance2.googleSignInClient.getSignInIntent();
        instance2.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public static void refreshAccessTokens() {
        Log.d("GameActivity", "refreshAccessTokens");

        // silentSignIn may already be complete, so a finished success is handled at once and
        // anything else waits in the listener. On failure this method falls back to the
        // interactive loginWithGoogle, whereas handleInitialIntent reports signed out.
        Task<GoogleSignInAccount> task = instance2.googleSignInClient.silentSignIn();
        if (task.isSuccessful()) {
            Log.d("SignInActivity", "signInSilently(): success");
            instance2.handleSignInResult(task.getResult());
        } else {
            task.addOnCompleteListener(instance2, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        Log.d("SignInActivity", "signInSilently(): success");
                        handleGoogleSignIn(instance2, task.getResult());
                    } else {
                        Log.d("SignInActivity", "signInSilently(): failure", task.getException());
                        loginWithGoogle();
                    }
                }
            });
        }
    }

    public static void logoutGoogle() {
        Log.d("GameActivity", "logoutGoogle");
        // An empty account id and an empty token tell native code the user is signed out. They are
        // sent before signOut is requested.
        instance2.nativeCallHelper.callGoogleAccessTokenChanged("","");
        instance2.googleSignInClient.signOut();
    }

    /**
     * Sends the account id and ID token to native code, or two empty strings for a null account.
     * The result is dropped while ready is false.
     */
    private void handleSignInResult(GoogleSignInAccount acct) {
        Log.d("SignInActivity", "handleSignInResult");

        if (ready == false) return;

        if (acct != null) {
            Log.d("SignInActivity", "  successfully");
            instance2.nativeCallHelper.callGoogleAccessTokenChanged(acct.getId(),acct.getIdToken());
        } else {
            Log.d("SignInActivity", "  signed out");
            instance2.nativeCallHelper.callGoogleAccessTokenChanged("","");
        }
    }

    /**
     * Static wrapper that the completion listeners use to pass an account to handleSignInResult.
     */
    static void handleGoogleSignIn(GameActivityCommon activity, GoogleSignInAccount acct) {
        activity.handleSignInResult(acct);
    }

    @Override
    protected void handleInitialIntent() {
        super.handleInitialIntent();

        // Returns before sign-in and the purchase restore when Google Play is missing, because
        // onCreate then built neither client.
        if (instance2.isGooglePlayAvailable() == false) return;

        // Silent sign-in at start-up. A failure reports signed out through
        // handleGoogleSignIn(null) and does not prompt the user.
        Task<GoogleSignInAccount> task = instance2.googleSignInClient.silentSignIn();
        if (task.isSuccessful()) {
            Log.d("SignInActivity", "signInSilently(): success");
            instance2.handleSignInResult(task.getResult());
        } else {
            task.addOnCompleteListener(instance2, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        Log.d("SignInActivity", "signInSilently(): success");
                        handleGoogleSignIn(instance2, task.getResult());
                    } else {
                        Log.d("SignInActivity", "signInSilently(): failure", task.getException());
                        handleGoogleSignIn(instance2, null);
                    }
                }
            });
        }

        // At start-up, re-reports owned in-app purchases through the same transaction callback
        // used for new purchases.
        restoringPurchases();
    }

    /**
     * Asks Play for the details of one in-app product. A non-OK response calls
     * callProductInfoUnavailable, which does not name the product. On OK, each returned product
     * that has one-time offer details is cached and marked available with its title, description
     * and formatted price. Products without such details get no callback.
     */
    public static void queryProductInformation(String productId) {
        Log.d("GameActivity", "queryProductInformation");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        );

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.d("GameActivity", "callProductInfoUnavailable " + productId);
                    instance2.nativeCallHelper.callProductInfoUnavailable();
                    return;
                }

                for (ProductDetails productDetails : queryProductDetailsResult.getProductDetailsList()) {
                    // The one-time offer is wrapped in a single-element list, or an empty list
                    // when it is absent, so the isEmpty check decides whether the product is
                    // reported.
                    List<ProductDetails.OneTimePurchaseOfferDetails> offers = null;
                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        offers = Collections.singletonList(productDetails.getOneTimePurchaseOfferDetails());
                    } else {
                        offers = new ArrayList<>();
                    }

                    if (offers.isEmpty()==false) {
                        ProductDetails.OneTimePurchaseOfferDetails offer = offers.get(0);
                        // Caching here is what lets purchaseProduct find the details later under
                        // the same id.
                        getProductDetailsMap(instance2).put(productDetails.getProductId(), productDetails);
                        instance2.nativeCallHelper.callMarkProductAvailable(productDetails.getProductId(), productDetails.getTitle(), productDetails.getDescription(), offer.getFormattedPrice());
                        Log.d("GameActivity", "callMarkProductAvailable " + productId + " " + productDetails.getTitle());
                    }

                }
            }
        };


        instance2.billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }

    static Map getProductDetailsMap(GameActivityCommon activity) {
        return activity.productDetailsMap;
    }


    /**
     * Opens the purchase screen for a product id, using the ProductDetails cached by an earlier
     * successful queryProductInformation for that id. The outcome arrives in the
     * PurchasesUpdatedListener set in onCreate.
     */
    public static void purchaseProduct(String s) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                        Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails((ProductDetails)getProductDetailsMap(instance2).get(s))
                                        .build()
                )).build();

        instance2.billingClient.launchBillingFlow(instance2, billingFlowParams);
    }


    /**
     * Queries the in-app purchases the account currently owns and reports each one natively as
     * "purchased" or "failed", using the same rule as for new purchases.
     */
    public static void restoringPurchases() {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        PurchasesResponseListener pd = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                if (purchases == null) return;

                for (Purchase purchase : purchases) {
                    String state = "failed";

                    if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) &&
                            (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                        state = "purchased";
                    }

                    instance2.nativeCallHelper.callHandleTransaction(state, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getProducts().get(0), purchase.getPurchaseTime());
                }
            }
        };

        instance2.billingClient.queryPurchasesAsync(queryPurchasesParams, pd);
    }

    /**
     * Consumes a purchase by its token, which lets that in-app product be bought again. The
     * consume result is not passed back.
     */
    public static void consumeProduct(String s) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(s)
                .build();

        ConsumeResponseListener d = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                billingResult.getResponseCode();
            }
        };

        instance2.billingClient.consumeAsync(consumeParams, d);
    }

    /**
     * Hex-encodes the SHA-1 digest of the string's UTF-8 bytes as two uppercase digits per byte,
     * giving 40 characters for the 20-byte digest.
     */
    public static String getHash(String s)
    {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] digest = null;

        try {
            digest = messageDigest.digest(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // %02X formats the byte's unsigned value padded to two digits: 10 becomes 0A and -1
            // becomes FF.
            builder.append(String.format("%02X", b));
        }

        return builder.toString();
    }

    /**
     * Sends PickedImage.jpg to a crop activity that writes its output back to the same file
     * through the same FileProvider URI. It asks for a 1:1 square scaled to 512 by 512, and the
     * result returns under request code 25.
     */
    public void requestCropImage() {
        Log.d("GameActivity", "requestCropImage");

        final int IMAGE_MAX_SIZE = 512;

        File f = new File(getFilesDir(), "PickedImage.jpg");
        Uri uri = FileProvider.getUriForFile(appContext, appContext.getApplicationContext().getPackageName() + ".sharedfiles", f);

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cropIntent.putExtra("outputX", IMAGE_MAX_SIZE);
        cropIntent.putExtra("outputY", IMAGE_MAX_SIZE);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("return-data", true);
        instance2.startActivityForResult(cropIntent, 25);
    }



    /**
     * Request code for the interactive sign-in started by loginWithGoogle.
     */
    private static final int RC_SIGN_IN = 9002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("GameActivity", "onActivityResult");

        // Codes 23, 24 and 25 are the ones that pickImage, takePhoto and requestCropImage pass to
        // startActivityForResult.
        switch(requestCode) {
            case (23) : // PickImage
                if (Activity.RESULT_OK == resultCode) {
                    try {
                        // The chosen image is decoded and re-encoded as JPEG at quality 85 into
                        // PickedImage.jpg. openFileOutput and getFilesDir refer to the same
                        // private directory, so the crop step finds the file. Any exception is
                        // printed and no crop is requested.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());

                        FileOutputStream fos = openFileOutput("PickedImage.jpg", MODE_PRIVATE);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                        fos.flush();
                        fos.close();

                        // The crop is requested only once the image is saved.
                        requestCropImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case (24) : // TakePhoto
                if (Activity.RESULT_OK == resultCode) {
                    requestCropImage();
                }

                break;
            case (25) : // CropImage
                // Native code is notified for every crop result code, whether or not the crop
                // succeeded.
                nativeCallHelper.callHandlePickedImage();
                break;
            case RC_SIGN_IN:
                // getResult throws ApiException when sign-in failed or was cancelled, and that
                // case is reported as signed out.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    handleSignInResult(account);
                } catch (ApiException e) {
                    Log.w("SignInActivity",
                            "signInResult:failed code=" + e.getStatusCode());
                    handleSignInResult(null);
                }
                break;
        }
    }
}
