package com.melralor.core.network.connector.zubron.utils.encryption

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encodes the Zubron session and unique-id headers: AES/CBC/PKCS5Padding with the first 16 bytes
 * of SHA-256(secret) as key, a random IV in front of the cipher text, all in Base64 (no wrap).
 */
object AESEncryption {

    const val TAG = "AESEncryption"

    /**
     * Returns [plain] encrypted with [secret]; throws when the cipher is not available.
     */
    @Throws(Exception::class)
    fun encrypt(plain: String, secret: String): String {
        val key = MessageDigest.getInstance("SHA-256").digest(secret.toByteArray(Charsets.UTF_8)).copyOf(16)
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
