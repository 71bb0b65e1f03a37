/*
 * Field names for one message sent through the message platform, covering its number, title, text,
 * sender, send time and extra params.
 */
package kd.hr.ptmm.common.constants;

/**
 * 消息平台常量类
 */
public interface MessagePublisherConstants {

	String MSGNUMBER = "msgNumber";

	String MSGPUBNO = "msgPubNo";

	String MSGTITLE = "msgTitle";

	String MSGDESC= "msgDesc";

	String ACTIONID= "actionId";

	String MSGTAG = "msgTag";

	String SENDERID = "senderId";

	String SENDTIME = "sendTime";

	String PARAMS = "params";

}
