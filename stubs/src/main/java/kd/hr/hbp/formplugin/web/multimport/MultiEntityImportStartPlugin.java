/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web.multimport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.impt.ImportContext;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * The plug-in of the import start form (hrcs_multientityimptstart). Host API: {@link #startImport} is the user
 * uploading files and starting the import: the form's import plug-in ("oppluginPath") reads and imports them.
 */
public class MultiEntityImportStartPlugin extends HRDynamicFormBasePlugin {

    public ImportContext startImport(String importType, String... fileUrls) throws Throwable {
        FormShowParameter parameter = getView().getFormShowParameter();
        Map<String, Object> option = new HashMap<>();
        option.put("importtype", importType);
        option.put("customParams", parameter.getCustomParam("customParams"));
        ImportContext ctx = new ImportContext((String) parameter.getCustomParam("BillFormId"), option,
                Arrays.asList(fileUrls));
        HRMultipleEntitiesImportPlugin plugin = (HRMultipleEntitiesImportPlugin) TypesContainer
                .getOrRegister((String) parameter.getCustomParam("oppluginPath")).getDeclaredConstructor().newInstance();
        plugin.setView(getView());
        plugin.setContext(ctx);
        plugin.execute();
        return ctx;
    }
}
