/*
 * A result page shown after a batch operation. It builds a success and failure summary from custom
 * parameters, offers an Excel export of the details, and can run a follow-up operation by
 * reflection. While loading, it assembles a flex panel with a green success count and a red fail
 * count beside their texts. Clicking "viewdetails" turns the export parameters into a download. A
 * control key such as "failoperation0" runs the class and method named in "failopmap" and then
 * closes the page with the "ptmm_listresult" callback. Before it closes, the page refreshes the
 * grandparent view.
 */
package kd.hr.ptmm.formplugin.web.template;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.cache.PageCache;
import kd.hr.hbp.business.servicehelper.HRExportDataHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.HRTypesContainer;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;

/**
 * hr-ptmm子系统-二次确认页面
 */
public class SecondConfirmEdit extends HRCoreBaseBillEdit {
    private static final Log logger = LogFactory.getLog(SecondConfirmEdit.class);
    private static final String VIEWDETAILS = "viewdetails";
    private static final String OPFLEXPANELAP0 = "opflexpanelap0";
    private static final String OPFLEXPANELAP1 = "opflexpanelap1";
    private static final String SUCCESSFLEXPANELAP = "successflexpanelap";
    private static final String FAILFLEXPANELAP = "failflexpanelap";
    /**
     * Initial capacity for the custom control map built in loadCustomControlMetas.
     */
    private static final int NUMBER_EIGHT = 8;

    /**
     * loadCustomControlMetas
     *
     * @param e LoadCustomControlMetasArgs
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);

        // The event source is cast to the show parameter to read the counts and texts that the
        // opener passed in.
        FormShowParameter formShowParameter = (FormShowParameter) e.getSource();
        String successPerson = (String) formShowParameter.getCustomParam("successperson");
        String successOperation = (String) formShowParameter.getCustomParam("successoperation");
        String failPerson = (String) formShowParameter.getCustomParam("failperson");
        String failOperation = (String) formShowParameter.getCustomParam("failoperation");

        PageCache pageCache = new PageCache(formShowParameter.getPageId());

        //操作结果提示内容
        FlexPanelAp opFlexPanelAp = getPage(successPerson, successOperation, failPerson, failOperation, pageCache);
        // The wrapper carries key opflexpanelap0. Only its generated "items", the inner summary
        // panel, are sent under that id, so the page control with that key receives the summary as
        // its children.
        FlexPanelAp opFlexPanelAp0 = new FlexPanelAp();
        opFlexPanelAp0.setKey(OPFLEXPANELAP0);
        opFlexPanelAp0.getItems().add(opFlexPanelAp);

        //添加自定义控件
        Map<String, Object> opFlexMap = new HashMap<>(NUMBER_EIGHT);
        opFlexMap.put("id", OPFLEXPANELAP0);
        opFlexMap.put("items", opFlexPanelAp0.createControl().get("items"));
        e.getItems().add(opFlexMap);
    }

    /**
     * 注册监听
     *
     * @param e 事件
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only viewdetails gets a click listener, and click ignores any other source.
        this.addClickListeners(VIEWDETAILS);
    }

    /**
     * click
     *
     * @param evt 事件
     */
    public void click(EventObject evt) {
        Control sControl = (Control) evt.getSource();
        if (sControl.getKey().equals(VIEWDETAILS)) {
            exportExcel();
        }
    }

    /**
     * onGetControl
     *
     * @param e 事件
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);

        String key = e.getKey();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        PageCache pageCache = new PageCache(formShowParameter.getPageId());
        // The loop tries failoperation0 up to failoperation(n-1), where n is the size of
        // failopmap. With two entries, failoperation0 and failoperation1 match and failoperation2
        // does not. The summary label "failoperation" contains the text but equals no indexed key,
        // so it falls through.
        if (key.contains("failoperation")) {
            Map<String, Object> failOpMap = (Map<String, Object>) formShowParameter.getCustomParam("failopmap");
            for (int i = 0; i < failOpMap.size(); i++) {
                if (key.equals("failoperation" + i)) {
                    // The map entry is looked up by the value cached under the indexed key, not by
                    // the key itself. Each entry must carry classname, methodname and parameters.
                    Map<String, Object> opParam = (Map<String, Object>) failOpMap.get(pageCache.get("failoperation" + i));
                    this.execuOpera(opParam.get("classname").toString(), opParam.get("methodname").toString(), opParam.get("parameters"), this.getView());
                    return;
                }
            }
        }
    }

    /**
     * 导出到excel
     */
    private void exportExcel() {
        String excelName = (String) this.getView().getFormShowParameter().getCustomParam("excelname");
        List<Map<String, Object>> exportDataList = (List<Map<String, Object>>) this.getView().getFormShowParameter().getCustomParam("exportdatalist");
        List<HRExportHeadObject> headDataList = new ArrayList<>();
        try {
            // The head list is converted to a string and parsed into HRExportHeadObject items. On
            // IOException the error is logged and the empty list stays.
            headDataList = (List<HRExportHeadObject>) HRJSONUtils.cast(this.getView().getFormShowParameter().getCustomParam("headdatalist").toString(), List.class, HRExportHeadObject.class);
        } catch (IOException e) {
            logger.error(e);
        }
        String exportUrl = null;
        try {
            // On failure exportUrl stays null, so no download action is sent.
            exportUrl = HRExportDataHelper.getExportExcelUrl(excelName, exportDataList, headDataList);
        } catch (IOException e) {
            logger.error(e);
        }

        if (!HRStringUtils.isEmpty(exportUrl)) {
            IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
            // Asks the client to download the generated file.
            clientViewProxy.addAction("download", exportUrl);
        }
    }

    private void execuOpera(String className, String methodName, Object parameters, IFormView formView) {
        try {
            // getDeclaredMethod finds only a method declared directly on that class, with exactly
            // the parameters (Object, IFormView); inherited methods are not found.
            Class<?> cls = HRTypesContainer.getOrRegister(className);
            Method method = cls.getDeclaredMethod(methodName, Object.class, IFormView.class);
            int modifiers = method.getModifiers();
            // For a static method the receiver is ignored by Method.invoke. For an instance
            // method, a fresh object is made with the no-arg constructor.
            if (Modifier.isStatic(modifiers)) {
                method.invoke(cls, parameters, formView);
            } else {
                method.invoke(cls.newInstance(), parameters, formView);
            }
            // The callback and close are reached only after the call returns normally. Any
            // exception, including a missing class or method, is only logged and the page stays
            // open.
            this.getView().getFormShowParameter().setCloseCallBack(new CloseCallBack(this, "ptmm_listresult"));
            this.getView().close();
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * 操作结果提示内容
     *
     * @param successPerson    成功数量
     * @param successOperation 成功结果
     * @param failPerson       失败数量
     * @param failOperation    失败结果
     * @param pageCache        缓存
     * @return FlexPanelAp
     */
    private FlexPanelAp getPage(String successPerson, String successOperation, String failPerson, String failOperation,
                                PageCache pageCache) {
        // A single unwrapped row, centered, so the success block and the fail block sit side by
        // side.
        FlexPanelAp opFlexPanelAp = new FlexPanelAp();
        opFlexPanelAp.setKey(OPFLEXPANELAP1);
        opFlexPanelAp.setDirection("row");
        opFlexPanelAp.setAlignItems("stretch");
        opFlexPanelAp.setJustifyContent("center");
        opFlexPanelAp.setWrap(false);

        //成功提示
        FlexPanelAp successflexpanelap = this.createRowPanel(SUCCESSFLEXPANELAP);
        LabelAp lblSuccessPerson = this.createLabel("successperson", successPerson);
        lblSuccessPerson.setFontSize(16);
        // Counts use size 16 with green for success and red for failure, and a 5px right margin
        // separates them from their text.
        lblSuccessPerson.setForeColor("#26B175");
        lblSuccessPerson.setStyle(this.createNumStyle());
        LabelAp lblSuccessOperation = this.createLabel("successoperation", successOperation);

        successflexpanelap.getItems().add(lblSuccessPerson);
        successflexpanelap.getItems().add(lblSuccessOperation);

        //失败提示
        FlexPanelAp failflexpanelap = this.createRowPanel(FAILFLEXPANELAP);
        LabelAp lblFailPerson = this.createLabel("failperson", failPerson);
        lblFailPerson.setFontSize(16);
        lblFailPerson.setForeColor("#FF3737");
        lblFailPerson.setStyle(this.createNumStyle());
        LabelAp lblFailOperation = this.createLabel("failoperation", failOperation);
        failflexpanelap.getItems().add(lblFailPerson);
        failflexpanelap.getItems().add(lblFailOperation);

        opFlexPanelAp.getItems().add(successflexpanelap);
        opFlexPanelAp.getItems().add(failflexpanelap);

        return opFlexPanelAp;
    }

    /**
     * 创建label
     *
     * @param key  key
     * @param name name
     * @return LabelAp
     */
    private LabelAp createLabel(String key, String name) {
        // Text labels default to size 14; the count labels override this to 16 afterwards.
        LabelAp lbl = new LabelAp();
        lbl.setKey(key);
        lbl.setName(new LocaleString(name));
        lbl.setFontSize(14);
        return lbl;
    }

    private Style createNumStyle() {
        Style style = new Style();
        Margin margin = new Margin();
        margin.setRight("5px");
        style.setMargin(margin);
        return style;
    }

    /**
     * 创建FlexPanelAp
     *
     * @param key key
     * @return FlexPanelAp
     */
    private FlexPanelAp createColumnPanel(String key) {
        // A centered panel with a 120px left margin.
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey(key);
        flexPanelAp.setAlignItems("center");
        flexPanelAp.setJustifyContent("center");
        Style style = new Style();
        Margin margin = new Margin();
        margin.setLeft("120px");
        style.setMargin(margin);
        flexPanelAp.setStyle(style);
        return flexPanelAp;
    }

    /**
     * 创建FlexPanelAp
     *
     * @param key key
     * @return FlexPanelAp
     */
    private FlexPanelAp createRowPanel(String key) {
        // A horizontal panel that stretches across its parent's cross axis and centers its
        // children.
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey(key);
        flexPanelAp.setAlignItems("center");
        flexPanelAp.setAlignSelf("stretch");
        flexPanelAp.setJustifyContent("center");
        flexPanelAp.setDirection("row");
        return flexPanelAp;
    }

    /**
     * 关闭前刷新列表
     *
     * @param evt BeforeClosedEvent
     */
    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        // The grandparent is the view beneath the confirm dialog. invokeOperation queues a refresh
        // there, and sendFormAction sends that view's actions so the refresh reaches it.
        this.getView().getParentView().getParentView().invokeOperation("refresh");
        this.getView().sendFormAction(this.getView().getParentView().getParentView());
    }
}
