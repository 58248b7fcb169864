package lib.utils;

/**
 * Empty: XWolInputDialogController only constructs it.
 */
public class SlpUtils {
}
