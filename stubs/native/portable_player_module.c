/*
 * Stand-in for the native library portable_player_module, the portable player's JSI adapter
 * (not in the repository: it installs the player into the JS engine). With no JS engine here, it
 * hands each event that PortablePlayerModule triggers to React Native's device event emitter,
 * where the JS side (the host example) receives it. Built by the Maven build with gcc.
 */
#include <jni.h>

static jobject module_ref = NULL;

JNIEXPORT void JNICALL
Java_com_zenvora_live_modules_PortablePlayerModule_nativeInstall(JNIEnv *env, jobject thiz, jlong jsi, jobject module) {
    if (module_ref != NULL) (*env)->DeleteGlobalRef(env, module_ref);
    module_ref = (*env)->NewGlobalRef(env, module);
}

JNIEXPORT void JNICALL
Java_com_zenvora_live_modules_PortablePlayerModule_playerCreated(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL
Java_com_zenvora_live_modules_PortablePlayerModule_releaseGlobals(JNIEnv *env, jobject thiz) {
    if (module_ref != NULL) (*env)->DeleteGlobalRef(env, module_ref);
    module_ref = NULL;
}

JNIEXPORT jint JNICALL
Java_com_zenvora_live_modules_PortablePlayerModule_checkIsBridgeReleased(JNIEnv *env, jobject thiz) {
    return module_ref == NULL;
}

JNIEXPORT void JNICALL
Java_com_zenvora_live_modules_PortablePlayerModule_triggerEvent(JNIEnv *env, jobject thiz, jstring name, jstring payload) {
    if (module_ref == NULL) return;
    jmethodID get_context = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, module_ref),
            "getReactApplicationContext", "()Lcom/facebook/react/bridge/ReactApplicationContext;");
    jobject context = (*env)->CallObjectMethod(env, module_ref, get_context);
    jclass emitter_class = (*env)->FindClass(env,
            "com/facebook/react/modules/core/DeviceEventManagerModule$RCTDeviceEventEmitter");
    jmethodID get_js_module = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context),
            "getJSModule", "(Ljava/lang/Class;)Lcom/facebook/react/bridge/JavaScriptModule;");
    jobject emitter = (*env)->CallObjectMethod(env, context, get_js_module, emitter_class);
    if ((*env)->ExceptionCheck(env) || emitter == NULL) return;
    jmethodID emit = (*env)->GetMethodID(env, emitter_class, "emit", "(Ljava/lang/String;Ljava/lang/Object;)V");
    (*env)->CallVoidMethod(env, emitter, emit, name, payload);
}
