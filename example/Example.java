/*
 * Saves one candidate, gives it two education rows, and prints it read back with only each
 * education row's school.
 */
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hrmp.hcf.mservice.HCFServiceImpl;
import kd.hrmp.hcf.mservice.api.IHCFService;

public class Example {

  public static void main(String[] args) {
    IHCFService service = new HCFServiceImpl();
    DynamicObject candidate = new DynamicObject();
    candidate.set("number", "13800000000");
    Long id = service.saveCandidate(candidate);
    DynamicObjectCollection education = new DynamicObjectCollection();
    for (String school : new String[] {"No.1 Middle School", "Fudan University"}) {
      DynamicObject row = new DynamicObject();
      row.set("school", school);
      education.add(row);
    }
    // Replaces any earlier hcf_canedu rows of this candidate, and stamps each new row with the
    // candidate id so getCandidate can find it.
    service.saveMultiRowEntity(Collections.singletonMap(id, education), "hcf_canedu");
    // The id is given, so the null app file is ignored; the printed map holds the full base row
    // first, then education rows trimmed to school.
    System.out.println(service.getCandidate(id, Collections.singletonMap("hcf_canedu", "school"), null));
  }
}
