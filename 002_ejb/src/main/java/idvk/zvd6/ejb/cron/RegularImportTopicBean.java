/*
 * Publishes imported persons to a JMS topic as object messages. After injection, each bean
 * instance opens one connection, one non-transacted auto-acknowledge session and one publisher,
 * and closes the connection before the instance is destroyed. queueBasicPerson reuses these
 * objects on every call, so it relies on create having succeeded.
 */
package idvk.zvd6.ejb.cron;

import idvk.zvd6.ejb.regular.BasicPerson;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

@Stateless
public class RegularImportTopicBean {

    @Resource(mappedName = "jms/zvd2009factory")
    private TopicConnectionFactory topicConnectionFactory;
    @Resource(mappedName = "jms/zvd2009destination")
    private Topic topic;
    private TopicConnection topicConnection;
    private TopicSession topicSession;
    private TopicPublisher topicPublisher;

    @PostConstruct
    public void create() throws RuntimeException {
        try {
            topicConnection = topicConnectionFactory.createTopicConnection();
            topicSession = topicConnection.createTopicSession(false,
                    Session.AUTO_ACKNOWLEDGE);
            topicPublisher = topicSession.createPublisher(topic);
        } catch (JMSException ex) {
            throw new RuntimeException(ex);
        }
    }

    @PreDestroy
    public void destroy() throws RuntimeException {
        try {
            // Closing the connection also closes the session and publisher created from it, so
            // only the connection needs an explicit close.
            topicConnection.close();
            topicPublisher = null;
            topicSession = null;
            topicConnection = null;
        } catch (JMSException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Runs in a new container transaction and suspends the caller's transaction. The session
     * itself is non-transacted and auto-acknowledging.
     */
    @TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
    public void queueBasicPerson(BasicPerson b) throws
            Exception {
        try {
            // The person is sent as an ObjectMessage, so BasicPerson and everything reachable from
            // it must be Serializable.
            Message message = topicSession.createObjectMessage(b);
            topicPublisher.publish(message);
        } catch (Exception ex) {
            // Rethrows the caller's failure unchanged, which ends the importer's read loop.
            throw ex;
        }
    }
}
