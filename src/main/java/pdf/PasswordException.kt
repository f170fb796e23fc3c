package pdf

/**
 * The document is encrypted and the password given does not open it. The message, when set, is
 * shown to the user; null lets the viewer use its own text.
 */
class PasswordException(message: String? = null) : Exception(message)
