-- Stored procedure of the authority module (the tables are created by Hibernate from Authority.hbm.xml).
-- P_UPDATE_USER_INFO(user id, old password, new password): sets the new password when the old one
-- matches and records the change; fails when no user matches.
DROP PROCEDURE IF EXISTS P_UPDATE_USER_INFO;
DELIMITER //
CREATE PROCEDURE P_UPDATE_USER_INFO(IN p_user_id VARCHAR(10), IN p_old_psw VARCHAR(32), IN p_new_psw VARCHAR(32))
BEGIN
  UPDATE TAP_USER SET USER_PASSWORD = p_new_psw WHERE USER_ID = p_user_id AND USER_PASSWORD = p_old_psw;
  IF ROW_COUNT() = 0 THEN
    SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'no user with this id and old password';
  END IF;
  INSERT INTO TAP_USERPWD_TRACE (USER_ID, NEW_USERPWD_EFFECT_TIME, OLD_USER_PASSWORD, NEW_USER_PASSWORD)
    VALUES (p_user_id, NOW(6), p_old_psw, p_new_psw);
END//
DELIMITER ;
