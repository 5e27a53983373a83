/*
 * native-lib: the ad configuration that FireBaseInitializeApp reads at start.
 * The real keys are not part of the sources: the AdMob fields hold AdMob's published sample ids,
 * the other fields plain placeholder words.
 */
#include <jni.h>

/* pub id :: app id :: banner :: interstitial :: native :: merchant id :: in-app key :: firebase key */
JNIEXPORT jstring JNICALL
Java_com_garrilio_SimDatils_activity_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "pub-3940256099942544"
            "::ca-app-pub-3940256099942544~3347511713"
            "::ca-app-pub-3940256099942544/6300978111"
            "::ca-app-pub-3940256099942544/1033173712"
            "::ca-app-pub-3940256099942544/2247696110"
            "::merchant-id::in-app-public-key::firebase-key");
}

/* native banner :: native :: interstitial :: banner */
JNIEXPORT jstring JNICALL
Java_com_garrilio_SimDatils_activity_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "fb-native-banner-id::fb-native-id::fb-interstitial-id::fb-banner-id");
}
