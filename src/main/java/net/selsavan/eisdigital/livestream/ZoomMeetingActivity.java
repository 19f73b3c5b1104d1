package net.selsavan.eisdigital.livestream;

/**
 * Has no members.
 */
public class ZoomMeetingActivity {}
