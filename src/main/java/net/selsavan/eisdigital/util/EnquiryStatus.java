package net.selsavan.eisdigital.util;

/**
 * Status of an enquiry as the server numbers it (EnquiryDetailDTO.status, FollowupDto.status,
 * the enquiryStatus field of saveFollowup). The follow-up screen lists the constants in this order
 * and shows their names.
 */
public enum EnquiryStatus {
    New(1),
    Register(2),
    NotInterested(3),
    JoinSomeWhere(4),
    Fake(5);

    private final Integer value;

    EnquiryStatus(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
