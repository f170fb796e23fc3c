/*
 * Unlocks a document encrypted with the standard handler from a password, then decrypts its
 * strings and streams. The init block picks the stream and string methods from V and the crypt
 * filters, then derives the file key. For R 5 and up, it hashes the password with salts taken from
 * O and U and unwraps OE or UE. Below that, it uses MD5 key derivation checked against U, trying
 * the password first as the user's and then as the owner's. decrypt and decryptString then use
 * that key, deriving a per-object key for RC4 and AES-128 from the object number and generation. A
 * wrong password ends construction with PasswordException.
 */
package pdf.crypt

import app.pdf.PdfException
import pdf.PasswordException
import pdf.cos.COSDictionary
import pdf.cos.COSObjectKey
import pdf.cos.COSString
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The standard security handler (revisions 2 to 6): checks the password as the user's or the
 * owner's, derives the file key, and decrypts streams (before their filters) and strings with RC4
 * or AES, each object with its own key (AES-256 uses the file key itself).
 */
class PasswordDecryptor(encrypt: COSDictionary, id: ByteArray, password: String) {
    private enum class Method { NONE, RC4, AES_128, AES_256 }

    /**
     * Defaults to true. When false and R is 4 or more, fileKey mixes four 0xFF bytes into the
     * hash, so this must be set before init calls fileKey; property initializers and init blocks
     * run in declaration order.
     */
    val encryptMetadata = encrypt.getBoolean("EncryptMetadata", true)
    private val streamMethod: Method
    private val stringMethod: Method
    /**
     * The file key: 5 bytes for R 2, Length / 8 bytes for R 3 and 4 (128 gives 16), and 32 bytes
     * unwrapped from OE or UE for R 5 and up.
     */
    private val key: ByteArray

    init {
        val filter = encrypt.getName("Filter")
        // Any filter name other than Standard stops construction.
        if (filter != "Standard") throw PdfException("Unsupported security handler: $filter")
        val v = encrypt.getInt("V", 0)
        val r = encrypt.getInt("R", 0)
        streamMethod = methodOf(encrypt, v, "StmF")
        stringMethod = methodOf(encrypt, v, "StrF")
        val o = (encrypt.getObject("O") as? COSString)?.bytes ?: ByteArray(0)
        val u = (encrypt.getObject("U") as? COSString)?.bytes ?: ByteArray(0)
        key = if (r >= 5) {
            // The password is cut to at most 127 bytes of its UTF-8 form.
            val pw = password.toByteArray(Charsets.UTF_8).let { it.copyOf(minOf(it.size, 127)) }
            val oe = (encrypt.getObject("OE") as? COSString)?.bytes ?: ByteArray(0)
            val ue = (encrypt.getObject("UE") as? COSString)?.bytes ?: ByteArray(0)
            // U is zero-padded to 48 bytes when shorter, so the owner check always hashes 48 bytes
            // of U data.
            val u48 = u.copyOf(48)
            when {
                // The owner check comes first: hashing the password with O's validation salt
                // (bytes 32-40) and U must reproduce O's first 32 bytes. If it does, O's key salt
                // (bytes 40-48) gives the key that unwraps OE. The user check does the same with U
                // alone and UE.
                hash(r, pw, o.range(32, 40), u48).contentEquals(o.copyOf(32)) ->
                    aes256NoIv(hash(r, pw, o.range(40, 48), u48), oe)
                hash(r, pw, u.range(32, 40), ByteArray(0)).contentEquals(u.copyOf(32)) ->
                    aes256NoIv(hash(r, pw, u.range(40, 48), ByteArray(0)), ue)
                else -> throw PasswordException()
            }
        } else {
            // R 2 always uses 5 bytes. Otherwise Length in bits becomes bytes (default 128 for V 4
            // and up, else 40); for example, 40 gives 5.
            val length = if (r == 2) 5 else encrypt.getInt("Length", if (v >= 4) 128 else 40) / 8
            val p = encrypt.getInt("P", 0)
            val pw = password.toByteArray(Charsets.ISO_8859_1)
            val asUser = fileKey(pw, o, p, id, r, length)
            if (isUserKey(asUser, u, id, r)) {
                asUser
            } else {
                // The owner password unlocks the user password held in O.
                var k = md5(pad(pw))
                // From R 3 on, the MD5 is repeated 50 more times over its first length bytes, as
                // fileKey does.
                if (r >= 3) repeat(50) { k = md5(k.copyOf(length)) }
                k = k.copyOf(length)
                var userPw = o.copyOf(32)
                if (r == 2) {
                    userPw = rc4(k, userPw)
                } else {
                    // R 3 and up undo the 20 RC4 passes in reverse, from the key XORed with 19
                    // down to the key XORed with 0.
                    for (i in 19 downTo 0) userPw = rc4(xor(k, i), userPw)
                }
                // The recovered bytes are the user password, so the file key is derived as for a
                // user and must still reproduce U.
                val asOwner = fileKey(userPw, o, p, id, r, length)
                if (!isUserKey(asOwner, u, id, r)) throw PasswordException()
                asOwner
            }
        }
    }

    /**
     * Reads the whole stream and closes it, then returns the decrypted bytes as a new in-memory
     * stream.
     */
    fun decrypt(ins: InputStream, key: COSObjectKey): InputStream {
        val data = ins.use { it.readBytes() }
        return ByteArrayInputStream(decrypt(data, streamMethod, key))
    }

    /**
     * Replaces the string's bytes in place, so a second call on the same string decrypts it again.
     */
    fun decryptString(s: COSString, key: COSObjectKey) {
        s.bytes = decrypt(s.bytes, stringMethod, key)
    }

    /**
     * NONE returns the same array without copying. AES-256 uses the file key for every object,
     * while RC4 and AES-128 derive a key per object.
     */
    private fun decrypt(data: ByteArray, method: Method, objKey: COSObjectKey): ByteArray = when (method) {
        Method.NONE -> data
        Method.RC4 -> rc4(objectKey(objKey, false), data)
        Method.AES_128 -> aesCbc(objectKey(objKey, true), data)
        Method.AES_256 -> aesCbc(key, data)
    }

    // Algorithm 1: the file key with the object number and generation (and "sAlT" for AES).
    private fun objectKey(objKey: COSObjectKey, aes: Boolean): ByteArray {
        val md = MessageDigest.getInstance("MD5")
        md.update(key)
        val n = objKey.objectNumber
        val g = objKey.generation
        // Takes the low three bytes of the object number and the low two bytes of the generation,
        // least significant first; object 258, generation 0 gives 02 01 00 00 00.
        md.update(byteArrayOf(n.toByte(), (n shr 8).toByte(), (n shr 16).toByte(), g.toByte(), (g shr 8).toByte()))
        if (aes) md.update(byteArrayOf(0x73, 0x41, 0x6c, 0x54))
        // The key length plus five, capped at 16: a 5-byte file key gives 10 bytes and a 16-byte
        // key gives 16.
        return md.digest().copyOf(minOf(key.size + 5, 16))
    }

    // Algorithm 2.
    private fun fileKey(pw: ByteArray, o: ByteArray, p: Int, id: ByteArray, r: Int, length: Int): ByteArray {
        val md = MessageDigest.getInstance("MD5")
        md.update(pad(pw))
        md.update(o.copyOf(32))
        // P is written as four little-endian bytes; for example, -4 gives FC FF FF FF.
        md.update(byteArrayOf(p.toByte(), (p shr 8).toByte(), (p shr 16).toByte(), (p shr 24).toByte()))
        md.update(id)
        if (r >= 4 && !encryptMetadata) md.update(byteArrayOf(-1, -1, -1, -1))
        var k = md.digest()
        if (r >= 3) repeat(50) { k = md5(k.copyOf(length)) }
        return k.copyOf(length)
    }

    // Algorithms 4 and 5: whether the key reproduces U.
    private fun isUserKey(k: ByteArray, u: ByteArray, id: ByteArray, r: Int): Boolean {
        // For R 2, RC4 of the padding must equal all 32 bytes of U; later revisions compare only
        // the first 16 bytes.
        if (r == 2) return rc4(k, PADDING).contentEquals(u.copyOf(32))
        // Takes MD5 of the padding followed by the ID, encrypts it with RC4 under the key, then
        // again under the key XORed with 1 through 19 in turn.
        var x = rc4(k, md5(PADDING + id))
        for (i in 1..19) x = rc4(xor(k, i), x)
        return x.contentEquals(u.copyOf(16))
    }

    private fun methodOf(encrypt: COSDictionary, v: Int, filterKey: String): Method {
        // Before V 4 there are no crypt filters, so strings and streams both use RC4.
        if (v < 4) return Method.RC4
        // A missing StmF or StrF counts as Identity, which leaves that kind of data as it is.
        val name = encrypt.getName(filterKey) ?: "Identity"
        if (name == "Identity") return Method.NONE
        // A filter name missing from CF, or an unrecognised CFM, also gives NONE.
        return when (encrypt.getDictionary("CF")?.getDictionary(name)?.getName("CFM")) {
            "V2" -> Method.RC4
            "AESV2" -> Method.AES_128
            "AESV3" -> Method.AES_256
            else -> Method.NONE
        }
    }

    private companion object {
        val PADDING = byteArrayOf(
            0x28, 0xBF.toByte(), 0x4E, 0x5E, 0x4E, 0x75, 0x8A.toByte(), 0x41, 0x64, 0x00, 0x4E, 0x56,
            0xFF.toByte(), 0xFA.toByte(), 0x01, 0x08, 0x2E, 0x2E, 0x00, 0xB6.toByte(), 0xD0.toByte(), 0x68,
            0x3E, 0x80.toByte(), 0x2F, 0x0C, 0xA9.toByte(), 0xFE.toByte(), 0x64, 0x53, 0x69, 0x7A
        )

        /**
         * Takes the password's first 32 bytes, appends the padding, and cuts the result to 32; a
         * 10-byte password is followed by the first 22 padding bytes.
         */
        fun pad(pw: ByteArray): ByteArray = (pw.copyOf(minOf(pw.size, 32)) + PADDING).copyOf(32)

        fun md5(b: ByteArray): ByteArray = MessageDigest.getInstance("MD5").digest(b)

        /**
         * XORs every key byte with the same small number; the callers pass 0 to 19.
         */
        fun xor(k: ByteArray, i: Int) = ByteArray(k.size) { (k[it].toInt() xor i).toByte() }

        /**
         * Zero-extends first, so a short array yields zeros instead of failing; a 20-byte U gives
         * 8 zero bytes for the range 32-40.
         */
        fun ByteArray.range(from: Int, to: Int) = copyOf(to).copyOfRange(from, to)

        fun rc4(key: ByteArray, data: ByteArray): ByteArray {
            // Key schedule: permutes 0-255 using the key bytes cyclically, read as unsigned
            // values.
            val s = IntArray(256) { it }
            var j = 0
            for (i in 0 until 256) {
                j = (j + s[i] + (key[i % key.size].toInt() and 0xff)) and 0xff
                val t = s[i]; s[i] = s[j]; s[j] = t
            }
            var a = 0
            var b = 0
            // Each output byte is the data byte XORed with the next keystream byte, so the same
            // call both encrypts and decrypts.
            return ByteArray(data.size) { n ->
                a = (a + 1) and 0xff
                b = (b + s[a]) and 0xff
                val t = s[a]; s[a] = s[b]; s[b] = t
                (data[n].toInt() xor s[(s[a] + s[b]) and 0xff]).toByte()
            }
        }

        // AES-CBC with the IV in the first 16 bytes and PKCS#5 padding (left on when it's not valid).
        fun aesCbc(key: ByteArray, data: ByteArray): ByteArray {
            // Below 32 bytes there is no IV plus a full block, so the result is empty.
            if (data.size < 32) return ByteArray(0)
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(data, 0, 16))
            // Only whole 16-byte blocks after the IV are decrypted, and extra trailing bytes are
            // dropped; 50 bytes of input give 32 bytes of output.
            val out = cipher.doFinal(data, 16, (data.size - 16) / 16 * 16)
            val padLength = out.last().toInt() and 0xff
            // A last block ending in 04 04 04 04 loses those four bytes; a last byte of 0 or above
            // 16 leaves the output whole.
            val valid = padLength in 1..16 && (out.size - padLength until out.size).all { out[it].toInt() and 0xff == padLength }
            return if (valid) out.copyOf(out.size - padLength) else out
        }

        fun aes256NoIv(key: ByteArray, data: ByteArray): ByteArray {
            val cipher = Cipher.getInstance("AES/CBC/NoPadding")
            // Uses a zero IV and no padding. Only the first 32 bytes of OE or UE are used,
            // zero-filled when shorter.
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16)))
            return cipher.doFinal(data.copyOf(32))
        }

        // Algorithm 2.A's hash: SHA-256 for revision 5, the iterated hash of 2.B for revision 6.
        fun hash(r: Int, pw: ByteArray, salt: ByteArray, udata: ByteArray): ByteArray {
            // R 5 stops after this single SHA-256.
            var k = MessageDigest.getInstance("SHA-256").digest(pw + salt + udata)
            if (r < 6) return k
            var round = 0
            while (true) {
                val unit = pw + k + udata
                // Builds 64 copies of password, current hash and U data, then encrypts them with
                // AES-128-CBC, using the hash's first 16 bytes as the key and the next 16 as the
                // IV.
                val k1 = ByteArray(unit.size * 64)
                for (i in 0 until 64) System.arraycopy(unit, 0, k1, i * unit.size, unit.size)
                val cipher = Cipher.getInstance("AES/CBC/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(k, 0, 16, "AES"), IvParameterSpec(k, 16, 16))
                val e = cipher.doFinal(k1)
                var sum = 0
                // The first 16 encrypted bytes, summed modulo 3, choose SHA-256, SHA-384 or
                // SHA-512 for the next hash.
                for (i in 0 until 16) sum += e[i].toInt() and 0xff
                k = MessageDigest.getInstance(
                    when (sum % 3) { 0 -> "SHA-256"; 1 -> "SHA-384"; else -> "SHA-512" }
                ).digest(e)
                // The loop runs at least 64 rounds, then stops once the last encrypted byte is at
                // most round minus 32; at round 64, a last byte of 32 or less ends it.
                round++
                if (round >= 64 && (e.last().toInt() and 0xff) <= round - 32) break
            }
            // SHA-384 and SHA-512 give longer hashes, so the result is cut to 32 bytes.
            return k.copyOf(32)
        }
    }
}
