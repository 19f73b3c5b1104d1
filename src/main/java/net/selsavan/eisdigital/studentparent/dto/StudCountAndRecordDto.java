/*
 * Jackson-mapped, serializable holder of a count and a list of StudentDetailDTO rows; unknown JSON
 * fields are ignored, and nothing here checks that total matches the list size.
 */
package net.selsavan.eisdigital.studentparent.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudCountAndRecordDto implements Serializable {
    private int total;
    private List<StudentDetailDTO> searchParamDtos;

    public StudCountAndRecordDto() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<StudentDetailDTO> getSearchParamDtos() {
        return searchParamDtos;
    }

    public void setSearchParamDtos(List<StudentDetailDTO> searchParamDtos) {
        this.searchParamDtos = searchParamDtos;
    }

}
