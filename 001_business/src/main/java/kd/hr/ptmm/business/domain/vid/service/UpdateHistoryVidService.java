/*
 * Service contract for updating history vids from one UpdateVidDto or a list of them; getInstance
 * resolves the implementation through ServiceFactory.
 */
package kd.hr.ptmm.business.domain.vid.service;

import java.util.List;

import kd.hr.ptmm.business.domain.service.ServiceFactory;
import kd.hr.ptmm.business.domain.vid.UpdateVidDto;

public interface UpdateHistoryVidService {

    static UpdateHistoryVidService getInstance() {
        return ServiceFactory.getService(UpdateHistoryVidService.class);
    }

    void updateHistoryVid(List<UpdateVidDto> updateVidDtoList);

    void updateHistoryVid(UpdateVidDto updateVidDto);
}
