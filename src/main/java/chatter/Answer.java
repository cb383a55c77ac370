package chatter;

/**
 * Three-valued reply, with WHATEVER as a third choice beside yes and no.
 */
public enum Answer {
    YES,
    NO,
    WHATEVER
}
