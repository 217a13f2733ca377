/* LoginActivity.invokeNativeK(): the AES key of the login request (utils.EncryptAES). */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_br_dratatix_secretariaonlineunip_LoginActivity_invokeNativeK(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, "pK4v9TqW2mZs7Lx3");
}
